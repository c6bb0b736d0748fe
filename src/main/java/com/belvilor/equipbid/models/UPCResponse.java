/*
 * Holds one page of a UPC lookup result: a code and message, the UPCdata items, and the paging
 * offset and total. Nothing here checks that the size of items agrees with total.
 */
package com.belvilor.equipbid.models;

import java.io.Serializable;
import java.util.List;

public class UPCResponse implements Serializable {

        private String code;
        private List<UPCdata> items;
        private String message;
        /**
         * Boxed Integer, so a missing value stays null rather than 0; unbox only after a null
         * check.
         */
        private Integer offset;
        private Integer total;

    public String getCode() {
        return code;
    }

    public List<UPCdata> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getTotal() {
        return total;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setItems(List<UPCdata> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
