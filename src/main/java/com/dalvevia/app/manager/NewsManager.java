/*
 * Fetches paged lists of latest and hot news articles with authenticated POST requests and parses
 * the JSON into a ListNewsBean for an IOnResult callback. Both loaders build the URL from the news
 * URI, an endpoint resource and the page number. They share one parser that reads a total page
 * count and an array of articles.
 */
package com.dalvevia.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.ListNewsBean;
import com.dalvevia.app.bean.NewsBean;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsManager extends BaseManager {
    public NewsManager(Context c) {
        super(c);
    }

    public void loadLatestArticles(int page, final IOnResult result) {

        // The page number is appended as text to the end of the URL, so page 3 adds the character
        // 3 after the endpoint path; no request parameters are sent.
        String url = context.getResources().getString(R.string.news_uri) + context.getResources().getString(R.string.loadLatestArticles) + page;
        RequestPostNeedAuthTask task = new RequestPostNeedAuthTask(context, url, null) {
            @Override
            protected void onPostExecute(String response) {
                ListNewsBean list = null;
                // An empty or null response skips parsing, so the callback receives null rather
                // than an empty list and callers must handle null.
                if(!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = ViewUtil.string2JSON(response);
                    list = analysisNewsList(jsonObject);
                }
                result.onPostExecute(list);
            }
        };

        task.execute();
    }

    /**
     * Same flow as loadLatestArticles; only the endpoint resource differs.
     */
    public void loadHotArticles(int page, final IOnResult result) {
        String url = context.getResources().getString(R.string.news_uri) + context.getResources().getString(R.string.loadHotArticles) + page;
        RequestPostNeedAuthTask task = new RequestPostNeedAuthTask(context, url, null) {
            @Override
            protected void onPostExecute(String response) {
                ListNewsBean list = null;
                if(!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = ViewUtil.string2JSON(response);
                    list = analysisNewsList(jsonObject);
                }
                result.onPostExecute(list);
            }
        };

        task.execute();
    }

    private ListNewsBean analysisNewsList(JSONObject jsonObject) {
        ListNewsBean bean = new ListNewsBean();

        // A missing totalPage reads as 0.
        int totalPage = jsonObject.optInt("totalPage");
        JSONArray array = jsonObject.optJSONArray("articles");
        List<NewsBean> list = new ArrayList<>();

        // A missing or non-array articles field leaves the list empty. Non-object entries are
        // skipped, so an array of object, null, object yields two beans.
        if(array != null) {
            for(int i = 0; i < array.length(); i++) {
                JSONObject articleObject = array.optJSONObject(i);
                if(articleObject != null) {
                    NewsBean newsBean = new NewsBean();
                    // A missing id becomes -1, while each text field falls back to an empty string
                    // through optString.
                    newsBean.setId(articleObject.optInt("id", -1));
                    newsBean.setTitle(articleObject.optString("title"));
                    newsBean.setSummary(articleObject.optString("summary"));
                    newsBean.setTitleImagePath(articleObject.optString("titleImagePath"));
                    newsBean.setCreateTime(articleObject.optString("createTime"));
                    newsBean.setViewCount(articleObject.optString("viewCount"));
                    newsBean.setSiteName(articleObject.optString("siteName"));

                    list.add(newsBean);
                }
            }
        }

        bean.setArticles(list);
        bean.setTotalPage(totalPage);
        return bean;
    }
}
