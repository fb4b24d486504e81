#!/usr/bin/env bash
# Runs kotlinc with the Kotlin Android Extensions plugin (the code's kotlinx.android.synthetic
# imports) in its own JVM: the plugin is built for the embeddable compiler, which the Maven plugin
# doesn't run. Java sources go in too so that Kotlin sees them; javac compiles them afterwards.
set -euo pipefail
kotlinc=$1; classpath=$2; shift 2
root=$(pwd)
t=$root/target
# Skipped when no source and no R id changed since the last run.
sum=$( (find $@ src/main/res -type f -printf '%p %T@\n' | sort; cat "$t/generated-sources/r/com/binaryfork/movies/R.java") | md5sum)
[ -f "$t/kotlinc.sum" ] && [ "$(cat "$t/kotlinc.sum")" = "$sum" ] && exit 0
rm -f "$t/kotlinc.sum"
java -cp "$kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -Xplugin="$kotlinc/kotlin-android-extensions-1.7.21.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=com.binaryfork.movies \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
  -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.support.annotation:ignore,@android.annotation:ignore \
  -no-stdlib -no-reflect -jvm-target 1.8 -nowarn \
  -cp "$classpath:$t/aar-classes" -d "$t/classes" \
  "$t/generated-sources/r" $@
echo "$sum" > "$t/kotlinc.sum"
