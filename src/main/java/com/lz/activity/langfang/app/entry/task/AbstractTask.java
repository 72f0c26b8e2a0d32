package com.lz.activity.langfang.app.entry.task;

import com.lz.activity.langfang.core.db.bean.SearchArticle;

import java.util.List;

/**
 * 任务接口
 */
public interface AbstractTask {

    /**
     * 请求搜索结果
     * @param baseUrl
     * @param keywords
     * @param currpage
     * @return 搜索结果列表
     */
    List<SearchArticle> requestSearchResult(String baseUrl,String keywords,String currpage);
}
