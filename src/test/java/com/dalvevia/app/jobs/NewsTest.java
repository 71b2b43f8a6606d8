/*
 * Checks the news screen. The latest tab pages in from its footer until the server has no more,
 * and the hot tab shows the server's hottest articles first. Tapping a row opens the article in a
 * web view. The expected titles come from the same server endpoints through articles(), so the
 * rows are compared with the server's own pages rather than fixed text. When logged out, the
 * latest tab's footer must still reach its no-more-data text.
 */
package com.dalvevia.app.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.NewsActivity;
import com.dalvevia.app.activity.NewsListActivity;
import com.dalvevia.app.bean.NewsBean;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the news, latest and hot, by pages, and an article. */
public class NewsTest extends AppTest {

	/** The list of the news tab of that type. */
	private ListView list(NewsListActivity.NewsType type) {
		// The tab's argument is stored under the NewsType class name as the enum constant itself,
		// so == is enough to compare it. A missing tab throws rather than returning null, so the
		// test fails at once.
		for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
			if (f instanceof NewsListActivity && f.getArguments().getSerializable(NewsListActivity.NewsType.class.getName()) == type) {
				return (ListView) f.getView().findViewById(R.id.newsList);
			}
		}
		throw new AssertionError("no " + type + " tab");
	}

	/** The "load more" footer under the rows. */
	private static View footer(ListView list) {
		// The footer is taken as the adapter's last position, so this assumes the footer is always
		// the final adapter item.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String title(ListView list, int row) {
		return AppTest.<NewsBean>item(list, row).getTitle();
	}

	private JSONArray articles(int list, int page) throws Exception {
		// The endpoint is built as the news URI, then the list's path, then the page number, and
		// is asked as the demo user; only its articles array is kept.
		return ask(string(R.string.news_uri) + string(list) + page, DEMO).getJSONArray("articles");
	}

	@Test
	public void theNewsComeLatestAndHotByPagesAndOpenAsArticles() throws Exception {
		logInByPrefs(DEMO);
		phone.open("MainActivity");
		phone.tap("found_layout");
		phone.tap("found_news_layout");
		assertTrue(phone.top() instanceof NewsActivity);

		ListView latest = list(NewsListActivity.NewsType.Latest);
		// The first page holds 10 articles and the second 5, so 15 rows end the latest list. The
		// load-more button is then gone, and the tips show the no-more-data text.
		phone.until(() -> rows(latest) == 10);
		JSONArray first = articles(R.string.loadLatestArticles, 1);
		assertEquals(first.getJSONObject(0).getString("title"), title(latest, 0));
		assertEquals(first.getJSONObject(9).getString("title"), title(latest, 9));
		View more = footer(latest).findViewById(R.id.load_more_btn);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		phone.waitSeconds(2);
		phone.until(() -> rows(latest) == 15);
		assertEquals(articles(R.string.loadLatestArticles, 2).getJSONObject(0).getString("title"), title(latest, 10));
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(phone.top().getString(R.string.no_more_data_text),
				((TextView) footer(latest).findViewById(R.id.loading_tips)).getText().toString());

		phone.tap("recommendRadio");
		ListView hot = list(NewsListActivity.NewsType.Hot);
		phone.until(() -> rows(hot) == 10);
		JSONArray hottest = articles(R.string.loadHotArticles, 1);
		assertEquals(hottest.getJSONObject(0).getString("title"), title(hot, 0));

		// performItemClick takes a row view, the position and its item id; position 0 is the
		// hottest article.
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, hot.getItemIdAtPosition(0));
		phone.settle();
		WebView article = webViewOf(phone.top());
		assertEquals("详情", phone.text("title_text_textview"));
		int id = hottest.getJSONObject(0).getInt("id");
		// The article is loaded from the news URI, then the article-info path, then the article's
		// id taken from the hot list's first entry.
		assertEquals(string(R.string.news_uri) + string(R.string.articlesInfo) + id, shadowOf(article).getLastLoadedUrl());
		String html = page(article);
		// The page should show the list's view count plus one: a count of 10 in the list means
		// 11次点击 on the page.
		int views = Integer.parseInt(hottest.getJSONObject(0).getString("viewCount"));
		assertTrue(html, html.contains(hottest.getJSONObject(0).getString("title")) && html.contains((views + 1) + "次点击"));
	}

	@Test
	public void loggedOutTheLatestTabEndsItsLoading() throws Exception {
		phone.open("NewsActivity");
		ListView latest = list(NewsListActivity.NewsType.Latest);
		TextView tips = (TextView) footer(latest).findViewById(R.id.loading_tips);
		// Without a log-in, the footer must still leave its loading state and end on the
		// no-more-data text.
		phone.until(() -> tips.getText().toString().equals(string(R.string.no_more_data_text)));
	}
}
