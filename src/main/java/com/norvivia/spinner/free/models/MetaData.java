package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Paging data of a list reply: page number, page size and total count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MetaData implements Serializable {

    private static final long serialVersionUID = 0L;

    @JsonProperty("page")
    private Integer page;

    @JsonProperty("pagesize")
    private Integer pagesize;

    @JsonProperty("totalCount")
    private Integer totalCount;

    public Integer getPage() { return page; }
    public void setPage(Integer page) { this.page = page; }

    public Integer getPagesize() { return pagesize; }
    public void setPagesize(Integer pagesize) { this.pagesize = pagesize; }

    public Integer getTotalCount() { return totalCount; }
    public void setTotalCount(Integer totalCount) { this.totalCount = totalCount; }
}
