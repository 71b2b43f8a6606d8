/*
 * A fragment that lists news articles of one kind, page by page, with a footer row that shows
 * either a load-more button or a status text. A load starts in one of two ways. Tapping the button
 * posts a task delayed by 2000 ms. Scrolling the footer into view while idle posts one delayed by
 * 300 ms. Either task advances currentPage and calls loadArticles, which hands this fragment to
 * NewsManager as the callback. onPostExecute appends the returned articles to the ListNewsBean the
 * adapter reads, stores totalPage, clears isLoading and updates the footer. Tapping a row opens
 * WebViewActivity with an article URL.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.ListNewsBean;
import com.dalvevia.app.bean.NewsBean;
import com.dalvevia.app.bean.WEBViewParam;
import com.dalvevia.app.fragment.BaseFragment;
import com.dalvevia.app.manager.NewsManager;
import com.dalvevia.app.task.IOnResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯：分为最新和推荐
 * 
 */
@SuppressLint("InflateParams")
public class NewsListActivity extends BaseFragment implements
		AbsListView.OnScrollListener, IOnResult, AdapterView.OnItemClickListener {

	/**
	 * Each value carries a display title; in loadArticles, Latest selects loadLatestArticles and
	 * Hot selects loadHotArticles.
	 */
	public enum NewsType {
		Latest("最新"), Hot("推荐");

		private String title;

		private NewsType(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	private View view;

	private ListView newsList;

	private Button loadMoreBtn;
	private TextView tipsTextView;
	private View loadMoreView;

	/**
	 * onScroll fills this pair and onScrollStateChanged reads it, to tell when the footer row has
	 * come into view.
	 */
	private int lastVisibleItem;
	private int totalItemCount;
	/**
	 * Set when a load starts and cleared by onPostExecute after a non-null response; the scroll
	 * trigger starts nothing while it is true.
	 */
	private boolean isLoading;
	/**
	 * Last page requested; each delayed load task increments it just before the request, and it is
	 * compared with totalPage, which comes from the latest response.
	 */
	private int currentPage = 0;
	private int totalPage;

	private Handler handler;

	private ListItemAdapter adapter;

	private NewsManager manager = null;

	/**
	 * The adapter holds this same object, so pages appended in onPostExecute show up without
	 * replacing the adapter's list.
	 */
	private ListNewsBean list = new ListNewsBean();

	private NewsType type = NewsType.Latest;

	public NewsListActivity() {
	}

	@SuppressLint("ValidFragment")
	public NewsListActivity(NewsType type) {
		this.type = type;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_news, container, false);
		//
		Bundle bundle = getArguments();
		// The enum is read from the arguments Bundle under its class name as key, so the fragment
		// must be given arguments carrying that entry.
		NewsType type = (NewsType) bundle.getSerializable(NewsType.class
				.getName());
		this.type = type;
		//
		list.setArticles(new ArrayList<NewsBean>());
		newsList = (ListView) view.findViewById(R.id.newsList);
		loadMoreView = inflater.inflate(R.layout.load_more_data, null);
		loadMoreBtn = (Button) loadMoreView.findViewById(R.id.load_more_btn);

		tipsTextView = (TextView) loadMoreView.findViewById(R.id.loading_tips);
		adapter = new ListItemAdapter(inflater);
		adapter.setList(list);
		//
		manager = new NewsManager(getContext());

		//
		handler = new Handler();
		// The footer is added before setAdapter and counts in totalItemCount, which is how
		// reaching it makes lastVisibleItem equal totalItemCount.
		newsList.addFooterView(loadMoreView);
		newsList.setOnScrollListener(this);
		newsList.setOnItemClickListener(this);
		newsList.setAdapter(adapter);

		// This path sets no isLoading flag itself; loadArticles sets it when the delayed task runs
		// after 2000 ms.
		loadMoreBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public synchronized void onClick(View v) {
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE);

				// execute the task
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						currentPage++;
						loadArticles(currentPage);
					}
				}, 2000);
			}
		});

		type = NewsType.Latest;
		// Page 1 is requested at once, and its articles are appended to the empty list.
		currentPage = 1;
		loadArticles(currentPage);

		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// onScroll sets lastVisibleItem to first plus count, so equality with totalItemCount
		// means the last row, the footer, is on screen.
		if (lastVisibleItem == totalItemCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Example: with totalPage 3 and currentPage 3, no further page is requested; with
			// currentPage 2, page 3 is loaded after 300 ms.
			if (!isLoading && currentPage < totalPage) {
				isLoading = true;
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE);
				// execute the task
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						currentPage++;
						loadArticles(currentPage);
					}
				}, 300);
			}
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is one past the last visible index; e.g. first 5 and 6 visible gives 11, which
		// equals a total of 11 when the footer (index 10) is visible.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * 加载新闻数据
	 * 
	 * @param page
	 */
	private void loadArticles(int page) {
		// The footer switches to the loading text before the request; onPostExecute sets the
		// button or the no-more-data text back.
		isLoading = true;
		loadMoreBtn.setVisibility(View.GONE);
		tipsTextView.setText(R.string.loading_text);
		tipsTextView.setVisibility(View.VISIBLE);
		switch (type) {
		case Hot:
			manager.loadHotArticles(page, this);
			break;

		case Latest:
			manager.loadLatestArticles(page, this);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads rows from a ListNewsBean; getItemId returns each article's own id rather than its
	 * position.
	 */
	private class ListItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ListNewsBean list;

		public ListItemAdapter(LayoutInflater inflater) {
			super();
			this.inflater = inflater;
		}

		public void setList(ListNewsBean list) {
			this.list = list;
		}

		public ListNewsBean getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.getArticles().size();
		}

		@Override
		public Object getItem(int position) {
			return list.getArticles().get(position);
		}

		@Override
		public long getItemId(int position) {
			NewsBean bean = list.getArticles().get(position);
			return bean.getId();
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its layout and caches its views in a ViewHolder tag. A reused row
			// has its old image and texts cleared first, so no stale content shows while the new
			// image loads.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_news_list, null);
				holder.imageTitle = (ImageView) convertView
						.findViewById(R.id.imageTitle);
				holder.textCount = (TextView) convertView
						.findViewById(R.id.textCount);
				holder.textTitle = (TextView) convertView
						.findViewById(R.id.textTitle);
				holder.textOffice = (TextView) convertView
						.findViewById(R.id.textOffice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				clearHolder(holder);
			}
			List<NewsBean> articles = list.getArticles();
			NewsBean bean = articles.get(position);
			// A missing or failed image URI shows the money drawable. RGB_565 stores 2 bytes per
			// pixel, where ARGB_8888 needs 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.money)
					.showImageOnFail(R.drawable.money).cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(bean.getTitleImagePath(),
					holder.imageTitle, options);
			// The view count is followed by the "次点击" suffix, e.g. 25 becomes "25次点击".
			holder.textCount.setText(bean.getViewCount() + "次点击");
			holder.textOffice.setText(bean.getSiteName());
			holder.textTitle.setText(bean.getTitle());
			return convertView;
		}

		private void clearHolder(ViewHolder holder) {
			holder.imageTitle.setImageBitmap(null);
			holder.textTitle.setText(null);
			holder.textCount.setText(null);
			holder.textOffice.setText(null);
		}

		class ViewHolder {
			ImageView imageTitle;
			TextView textTitle;
			TextView textOffice;
			TextView textCount;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		WEBViewParam param = new WEBViewParam();
		// ListView returns null as the item for a footer added without data, so tapping the footer
		// opens nothing.
		NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
		if (bean != null) {
			param.setTitle("详情");
			Integer newsId = bean.getId();
			param.setType(WEBViewParam.WEBType.NEWS);
			// The URL is the news_uri resource, then articlesInfo, then the article id; it travels
			// to WebViewActivity under the "WEBVIEW_PARAMS" extra.
			param.setNewsUri(getString(R.string.news_uri)
					+ getString(R.string.articlesInfo) + newsId);
			intent.putExtra("WEBVIEW_PARAMS", param);
			intent.setClass(getContext(), WebViewActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onPostExecute(BaseBean response) {
		// A null response hides the button and shows the no-more-data text.
		if (response == null) {
			loadMoreBtn.setVisibility(View.GONE);
			tipsTextView.setText(R.string.no_more_data_text);
			tipsTextView.setVisibility(View.VISIBLE);
		} else {
			if (response instanceof ListNewsBean) {
				ListNewsBean list = (ListNewsBean) response;
				// 更新分页信息
				totalPage = list.getTotalPage();
				// 刷新视图
				ListNewsBean bean = adapter.getList();
				// The new page is appended to the adapter's existing list, so earlier pages stay;
				// if the adapter has no list, the response itself becomes the list.
				if (bean != null && bean.getArticles() != null) {
					bean.getArticles().addAll(list.getArticles());
					adapter.setList(bean);
				} else {
					adapter.setList(list);
				}
			}
			// The adapter is set in onCreateView, so normally only notifyDataSetChanged runs here.
			if (newsList.getAdapter() == null) {
				newsList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Example: with totalPage 2, the response for page 1 shows the button, and the one for
			// page 2 shows "no more data".
			if (currentPage >= totalPage) {
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.no_more_data_text);
				tipsTextView.setVisibility(View.VISIBLE);
			} else {
				loadMoreBtn.setVisibility(View.VISIBLE);
				tipsTextView.setVisibility(View.GONE);
			}
			isLoading = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
