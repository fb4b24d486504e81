/*
 * Contract for a stored DataItem list: read, overwrite, add one and remove one.
 */
package com.binaryfork.movies.model.local

interface LocalData {
    fun storeData(data: List<DataItem>)
    fun getData(): ArrayList<DataItem>?
    fun addData(dataItem: DataItem)
    fun removeData(dataItem: DataItem)
}
