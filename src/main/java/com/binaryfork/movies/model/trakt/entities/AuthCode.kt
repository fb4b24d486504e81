/*
 * Carries a code, client credentials, redirect URI and grant type as mutable strings.
 */
package com.binaryfork.movies.model.trakt.entities

class AuthCode(var code: String,
               var client_id: String,
               var client_secret: String,
               var redirect_uri: String,
               var grant_type: String)
