/*
 * Two list modes that TableView stores and passes to TableAdapter.
 */
package com.aldadex.petbook.tableview;

public enum ListType
{
	ALL, SINGLE;

}
