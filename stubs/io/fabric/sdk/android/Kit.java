/*
 * Stand-in for the Fabric SDK's Kit: what Fabric.with takes (Crashlytics, Answers).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
