package com.garvelio.garvelio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of contentsJsonData.action, in jqGrid's paging form: total (pages) and records
 * (matches) come as strings.
 */
public class VideoContentData {

    /**
     * Held as the reply's strings. A reply without these keys leaves them null, while rows starts
     * empty.
     */
    private String total;
    private String records;
    private List<RowsEntity> rows = new ArrayList<RowsEntity>();

    public String getTotal() {
        return total;
    }

    public String getRecords() {
        return records;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /** A search result carries the same fields as a home banner. */
    public static class RowsEntity extends HomeData.BannersectionEntity {
    }
}
