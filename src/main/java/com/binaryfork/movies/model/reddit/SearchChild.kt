/*
 * Wraps one listing entry, whose fields sit under its data key.
 */
package com.binaryfork.movies.model.reddit

class SearchChild(var data: SearchChildData)
