/*
 * Plain holder for search request parameters (text, paging, the caller's coordinates, sorting and
 * shop type filters), all public and mostly strings.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

public class SearchConfirm {
    public String name;
    public String searchText;
    public String page;
    public String pageSize;
    public String latMe;
    public String lngMe;
    public String sortField;//排序类型
    public String sortDirection;
    public String typeId;//商家类型id
    public String typeLevel;
    public String lngLatType;
    public String meter;
    public String shopTypeSetId;//商家类型集合id
    public int pageIndex;
}
