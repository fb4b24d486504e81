/*
 * Root of a listing reply: data.children[i].data reaches each post.
 */
package com.binaryfork.movies.model.reddit

class SearchObject(var data: SearchData)
