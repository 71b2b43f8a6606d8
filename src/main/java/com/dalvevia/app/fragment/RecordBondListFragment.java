/*
 * Shows a paged list of the user's interest bonds for one status and lets the user gift a received
 * bond to a friend. onCreateView builds the list with a footer, then requests page 1 and the
 * friend list. Later pages come from the footer button (after 2 s) or from the list coming to rest
 * on its last row (after 300 ms); both raise currentPage and call loadMoreRecordBonds.
 * currentPage, totalPage and isLoading are shared by those paths, and the reply's totalPage
 * decides what the footer offers. Tapping a row tints it by bond type, and a received TOFRIEND
 * bond opens a friend picker whose choice posts a gift request and, on success, reloads from page
 * 1.
 */
package com.dalvevia.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.RecordBondListActivity;
import com.dalvevia.app.adapter.ViewHolder;
import com.dalvevia.app.task.RequestGetNeedAuthTask;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordBondListFragment extends Fragment implements AbsListView.OnScrollListener{
	
	private static final String TAG = RecordBondListFragment.class.getSimpleName();

	private View view;

	/**
	 * All rows loaded so far, in page order; after the first non-empty page the adapter holds this
	 * same list object, so clearing it empties the adapter too.
	 */
	private List<JSONObject> recordBonds;

	private RecordBondListViewAdapter bondsListViewAdapter;

	/**
	 * Last page asked for: 1 after onCreateView, raised before each later request and lowered
	 * again when a request returns empty.
	 */
	private int currentPage = 0;

	/**
	 * Page count from the latest non-empty reply; it stays 0 until then, so the scroll path cannot
	 * start a load before the first page arrives.
	 */
	private int totalPage;

	private View loadMoreView;

	private Button loadMoreBtn;

	private TextView tipsTextView;

	private Handler handler;

	private RecordBondListActivity activity;

	/**
	 * One past the last visible row, footer included, as set by onScroll; compared with
	 * totalItemCount to detect the end of the list.
	 */
	private int lastVisibaleItem;

	private int totalItemCount;

	/**
	 * Set when a delayed load is queued and cleared in the reply handler; only the scroll path
	 * reads it.
	 */
	private boolean isLoading;

	/**
	 * Halves of the row tapped last, kept so the next tap can give them back the default
	 * background before it highlights the new row.
	 */
	private RelativeLayout mBondLeftLayout;

	private RelativeLayout mBondRightLayout;

    /**
     * Friend list set by loadFriend's reply; while it is null, friendsDialog shows the no-friends
     * message instead of a picker.
     */
    private JSONArray friends;

	/**
	 * Its value is posted as the "status" parameter of every page request.
	 */
	private AppUtil.RecordBondsStatus showRecordBondStatus;

	public static final String STATUS = "status";

	public RecordBondListFragment() {
		// Default when no status is given; a STATUS argument, if present, replaces it in
		// onCreateView.
		showRecordBondStatus = AppUtil.RecordBondsStatus.HASEXPIRED;
	}
	
	/**
	 * The chosen status is also kept in the arguments (STATUS), which the system hands back when it
	 * recreates the fragment.
	 */
	@SuppressLint("ValidFragment")
	public RecordBondListFragment(AppUtil.RecordBondsStatus showRecordBondStatus) {
		this.showRecordBondStatus = showRecordBondStatus;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments take precedence over whatever the constructor stored.
		if (getArguments() != null && getArguments().getSerializable(STATUS) != null) {
			showRecordBondStatus = (AppUtil.RecordBondsStatus) getArguments().getSerializable(STATUS);
		}
		view = inflater.inflate(R.layout.activity_record_bond_list, container, false);
		recordBonds = new ArrayList<JSONObject>();
		activity = (RecordBondListActivity)getActivity();
		loadMoreView = activity.getLayoutInflater().inflate(R.layout.load_more_data, null);
		loadMoreBtn = (Button)loadMoreView.findViewById(R.id.load_more_btn);
		tipsTextView = (TextView)loadMoreView.findViewById(R.id.loading_tips);
		handler = new Handler();
		ListView recordBondListView = (ListView)view.findViewById(R.id.record_bond_list_view);
		//为ListView添加Footer
		recordBondListView.addFooterView(loadMoreView);
		// The footer is added before setAdapter, as older platform versions require; the list then
		// treats the footer as the row at position recordBonds.size().
		bondsListViewAdapter = new RecordBondListViewAdapter(activity);
		recordBondListView.setAdapter(bondsListViewAdapter);
		recordBondListView.setOnScrollListener(this);
		recordBondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mBondLeftLayout != null || mBondRightLayout != null) {
					assert mBondLeftLayout != null;
					mBondLeftLayout.setBackgroundResource(R.drawable.default_bond_bg);
					mBondRightLayout.setBackgroundResource(R.drawable.default_bond_bg);
				}
				
				// A tap on the footer gives position == recordBonds.size() and is ignored here;
				// the list has no header, so smaller positions index recordBonds directly.
				if(position < recordBonds.size()) {
					RelativeLayout bondLeftLayout = (RelativeLayout) view.findViewById(R.id.bondLeftLayout);
					RelativeLayout bondRightLayout = (RelativeLayout) view.findViewById(R.id.bondRightLayout);
					JSONObject recordBond = recordBonds.get(position);
					String type = recordBond.optString("type");
					if(type.equals("MY")) {
						bondLeftLayout.setBackgroundResource(R.drawable.use_bond_bg);
						bondRightLayout.setBackgroundResource(R.drawable.use_bond_bg);
					} else if(type.equals("TOFRIEND")) {
						bondLeftLayout.setBackgroundResource(R.drawable.send_bond_bg);
						bondRightLayout.setBackgroundResource(R.drawable.send_bond_bg);
						// Only a TOFRIEND bond with status HAVERECEIVED opens the friend picker;
						// its own id and its activityInterestBonds id go into the gift request.
						if(recordBond.optString("status").equals("HAVERECEIVED")){

                            friendsDialog(recordBond);
                        }
					} else if (type.equals("FRIENDTOME")){

						bondLeftLayout.setBackgroundResource(R.drawable.send_bond_bg);
						bondRightLayout.setBackgroundResource(R.drawable.send_bond_bg);

					}else {
						bondLeftLayout.setBackgroundResource(R.drawable.default_bond_bg);
						bondRightLayout.setBackgroundResource(R.drawable.default_bond_bg);
					}
					
					// These are view objects the list may later recycle for other positions.
					mBondLeftLayout = bondLeftLayout;
					mBondRightLayout = bondRightLayout;
				}
				
			}
		});
		loadMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreBtn.setVisibility(View.GONE); //点击之后，按钮为隐藏
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE); //显示“正在加载....”
				// Set now, so a scroll to the end during the delay queues no second load.
				isLoading = true;
				// No totalPage check is needed here because the reply handler shows the button
				// only while currentPage < totalPage.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						//在延时程序中处理加载数据操作
						currentPage = currentPage + 1;
						loadMoreRecordBonds(currentPage);
					}
				}, 2000);
			}
		});
		// isLoading stays false for this first request, but scroll loads remain blocked until it
		// returns because totalPage is still 0.
		currentPage = 1;
		loadMoreRecordBonds(currentPage);
        // Runs alongside the page request; friends is read only when a row is tapped.
        loadFriend();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	   
	}

    /**
     * Builds either a notice (no friend list) or a single-choice list of "username / realName"
     * entries, where realName becomes "-" when userInfo or its realName is missing. Choosing entry
     * which cancels the dialog and sends the gift to that friend, using userInfo.userId when
     * userInfo exists and the top-level id otherwise.
     */
    private void friendsDialog(final JSONObject recordBond) {


        AlertDialog.Builder  builder = new AlertDialog.Builder(activity) ;
        if (friends==null){
            builder.setTitle("温馨提示");
            builder.setMessage("对不起，您还没有好友哦，赶快邀请好友来注册吧，记得提醒好友注册时填写您的手机号哦！");
            builder.setPositiveButton("确定", null);
        }else{

            String[] friendNames = new String[friends.length()];
            for (int i = 0;i<friends.length();i++) {
                JSONObject user = friends.optJSONObject(i);

                JSONObject userInfo = user.optJSONObject("userInfo");
                String realName = "-";
                if (userInfo != null &&  !TextUtils.isEmpty(userInfo.optString("realName"))) {
                    realName = userInfo.optString("realName");
                }
                friendNames[i] = user.optString("username") + " / "+ realName;
            }

            //    指定下拉列表的显示数据
            builder.setTitle("好友列表");
            builder.setPositiveButton("取消",null);
            // The -1 preselects nothing, so the listener runs only on an actual choice.
            builder.setSingleChoiceItems(friendNames, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    int userId = friends.optJSONObject(which).optInt("id");

                    if (friends.optJSONObject(which).optJSONObject("userInfo")!=null){
                        userId = friends.optJSONObject(which).optJSONObject("userInfo").optInt("userId");
                    }
                    sendBondToFriend(userId, recordBond.optInt("id"),recordBond.optJSONObject("activityInterestBonds").optInt("id"));

                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Posts to base_uri + send path + "friendId/recordBondId/myBondId", e.g. ids 7, 42 and 3 give
     * ".../7/42/3". A progress dialog is shown before the request and dismissed when the reply
     * arrives; success empties and reloads the list, failure shows the server's message.
     */
    public void sendBondToFriend(int friendId,int recordBondId,int myBondId) {

        String url = activity.getResources().getString(R.string.base_uri)
                + activity.getResources().getString(R.string.send_bond_to_friend_url) + friendId+"/"+recordBondId+"/"+myBondId;
        new RequestPostNeedAuthTask(activity, url, null) {

            @Override
            protected void onPostExecute(String result) {
                activity.dismissProgressDialog();

               JSONObject json =ViewUtil.string2JSON(result);

                boolean success =json.optBoolean("result");
                String message = json.optString("message");

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("温馨提示");
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                if(success){
                    builder.setMessage("您已成功将加息券赠送给了好友，好友首笔投资收益的10%将归您所有啦！");
                    // The list is cleared and redrawn before the reload, so no stale rows stay on
                    // screen while page 1 loads; resetting currentPage makes later pages count up
                    // from 2 again.
                    recordBonds.clear();
                    bondsListViewAdapter.notifyDataSetChanged();
                    currentPage = 1;
                    loadMoreRecordBonds(1);
                }else{
                    if (message !=null){
                        builder.setMessage(message);
                    }else{
                        builder.setMessage("对不起，用户太热情啦，请稍候重试！");
                    }


                }
                AlertDialog  dialog=builder.create();

                dialog.show();
            }

            @Override
            protected void onPreExecute() {
                activity.showLoadingProgressDialog();
            }

        }.execute();

    }

    /**
     * GETs the friend list and stores it in friends; no other step waits for it.
     */
    private void loadFriend() {
        String url = activity.getString(R.string.base_uri)+activity.getString(R.string.friend_loader_uri);

        new RequestGetNeedAuthTask(activity,url){
            @Override
            protected void onPostExecute(String result) {
                friends = ViewUtil.string2JSONArray(result);
            }
        }.execute();
	}

	/**
	 * Posts the status value to record_bond_load_uri + page and appends the reply's recordBonds
	 * array to the shared list. The footer then shows the no-more-data tip once currentPage >=
	 * totalPage and the load button otherwise; e.g. with totalPage 3, the reply for page 3 shows
	 * the tip.
	 */
	private void loadMoreRecordBonds(int page) {
		String recordBondUrl = activity.getResources().getString(R.string.base_uri)
				+ activity.getResources().getString(R.string.record_bond_load_uri) + page;
		new RequestPostNeedAuthTask(activity, recordBondUrl, new String[]{"status"}) {

			@Override
			protected void onPostExecute(String result) {
				// Cleared before anything else, so both success and failure let the next scroll
				// load run.
				isLoading = false;
				JSONObject json = ViewUtil.string2JSON(result);
				// a failed request (an empty result) takes the page back and keeps totalPage, so
				// the next load asks for the page again
				if (TextUtils.isEmpty(result)) {
					currentPage--;
				} else {
					totalPage = json.optInt("totalPage");
				}
				JSONArray array = json.optJSONArray("recordBonds");
				// An empty or absent array leaves the list and adapter untouched.
				if (array != null && array.length() > 0) {
					for(int index = 0; index < array.length(); index++) {
						recordBonds.add(array.optJSONObject(index));
					}
					bondsListViewAdapter.setList(recordBonds);
					bondsListViewAdapter.notifyDataSetChanged();
				}
				// If the very first request fails, currentPage drops to 0 while totalPage is still
				// 0, so 0 >= 0 shows the no-more-data tip.
				if(currentPage >= totalPage) {
					loadMoreBtn.setVisibility(View.GONE);
					tipsTextView.setText(R.string.no_more_data_text);
					tipsTextView.setVisibility(View.VISIBLE);
				} else {
					loadMoreBtn.setVisibility(View.VISIBLE);
					tipsTextView.setVisibility(View.GONE);
				}
		    }
		}.execute(String.valueOf(showRecordBondStatus.getValue()));
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Draws one row per bond; it starts with its own empty list until setList hands it the
	 * fragment's list.
	 */
	class RecordBondListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<JSONObject> list = new ArrayList<JSONObject>();
		
		public RecordBondListViewAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setList(List<JSONObject> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views showed another bond before: the label, top tip, colours and source go
			// back to the layout's own before the branches set this bond's.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.record_bond_list_item,
						null);
			}
			JSONObject recordBond = list.get(position);
			TextView bondTextView = ViewHolder.get(convertView, R.id.bond_text_textview);
			TextView bondTopTipTextView = ViewHolder.get(convertView, R.id.bond_top_tip_textview);
			TextView bondRateView = ViewHolder.get(convertView, R.id.bond_rate_textview);
			TextView percentTextView = ViewHolder.get(convertView, R.id.percent_textview);
            //source

            TextView sourceText = ViewHolder.get(convertView, R.id.sourceText);
            String source = recordBond.optString("source");

            if (TextUtils.isEmpty(source)){
                sourceText.setVisibility(View.GONE);
            }else{
                // Wrapped for display, e.g. "invite" becomes "(invite)"; the reset below hides the
                // tag again, so only the HAVERECEIVED branches show it.
                source ="("+source+")";
            }
			String type = recordBond.optString("type");
			String status = recordBond.optString("status");
			bondTextView.setText("加息券");
			bondTopTipTextView.setText("");
			int grey = convertView.getResources().getColor(R.color.hintFontColor);
			bondTextView.setTextColor(grey);
			bondRateView.setTextColor(grey);
			percentTextView.setTextColor(grey);
			sourceText.setVisibility(View.GONE);
			// MY hides the top tip; TOFRIEND relabels the row "赠送券" and shows an empty tip;
			// FRIENDTOME names the giver's realName in the tip. Only HAVERECEIVED bonds get colour
			// (blue for MY, pink for the other two), and FRIENDTOME leaves the label grey, tinting
			// just rate and percent; other statuses and types stay grey.
			if(TextUtils.equals(type, "MY")) {
				bondTopTipTextView.setVisibility(View.INVISIBLE);
				if(TextUtils.equals(status, "HAVERECEIVED")) {
					bondTextView.setTextColor(convertView.getResources().getColor(R.color.color_29abe2));
					bondRateView.setTextColor(convertView.getResources().getColor(R.color.color_29abe2));
					percentTextView.setTextColor(convertView.getResources().getColor(R.color.color_29abe2));


               if (TextUtils.isEmpty(source)){
                   sourceText.setVisibility(View.GONE);
               }else{
                   sourceText.setVisibility(View.VISIBLE);
                   sourceText.setText(source);
                   sourceText.setTextColor(convertView.getResources().getColor(R.color.color_29abe2));
               }

				}
			} else if(TextUtils.equals(type, "TOFRIEND")) {
				bondTextView.setText("赠送券");
				bondTopTipTextView.setVisibility(View.VISIBLE);
				if(TextUtils.equals(status, "HAVERECEIVED")) {
					bondTextView.setTextColor(convertView.getResources().getColor(R.color.pink));
					bondRateView.setTextColor(convertView.getResources().getColor(R.color.pink));
					percentTextView.setTextColor(convertView.getResources().getColor(R.color.pink));


                    if (TextUtils.isEmpty(source)){
                        sourceText.setVisibility(View.GONE);
                    }else{
                        sourceText.setVisibility(View.VISIBLE);
                        sourceText.setText(source);
                        sourceText.setTextColor(convertView.getResources().getColor(R.color.pink));
                    }
				}
			} else if(TextUtils.equals(type, "FRIENDTOME")) {
				bondTopTipTextView.setText("来自："+recordBond.optString("realName")+"的赠送");
				bondTopTipTextView.setVisibility(View.VISIBLE);
				if(TextUtils.equals(status, "HAVERECEIVED")) {
					bondRateView.setTextColor(convertView.getResources().getColor(R.color.pink));
					percentTextView.setTextColor(convertView.getResources().getColor(R.color.pink));
                    if (TextUtils.isEmpty(source)){
                        sourceText.setVisibility(View.GONE);
                    }else{
                        sourceText.setVisibility(View.VISIBLE);
                        sourceText.setText(source);
                        sourceText.setTextColor(convertView.getResources().getColor(R.color.pink));
                    }
				}
			}

			String createTime = recordBond.optString("createTime");

			String endTime = recordBond.optString("endTime");

			// Builds "M月D日-M月D日" from the month and day fields of createTime and endTime.
			String expireDate = ViewUtil.getTimeField(createTime, Calendar.MONTH) + "月"
					+ ViewUtil.getTimeField(createTime, Calendar.DATE) + "日"
					+ "-" + ViewUtil.getTimeField(endTime, Calendar.MONTH)
					+ "月"
					+ ViewUtil.getTimeField(endTime, Calendar.DATE) + "日";
			TextView bondExpireTimeTextView = ViewHolder.get(convertView,R.id.bond_expire_time_textview);
			bondExpireTimeTextView.setText(convertView.getResources().getString(R.string.bond_expire_time_text) + expireDate);
			
			// ratePercentage is a fraction; e.g. "0.015" × 100 shows "1.5", "0.01" shows "1".
			BigDecimal rate = new BigDecimal(recordBond
					.optJSONObject("activityInterestBonds")
					.optString("ratePercentage"));
			
			rate = rate.multiply(new BigDecimal("100"));
			bondRateView.setText(rate.stripTrailingZeros().toPlainString());

			return convertView;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totlaItemCount) {
		// With the footer in view this equals the total count, e.g. first 5 plus 6 visible against
		// 11 items gives 11 == 11.
		this.lastVisibaleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totlaItemCount;
	}

	//滑动事件监听回调
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops with the footer in view.
		if(lastVisibaleItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
			if(!isLoading) {
				// Stops requests past the last page, and before the first reply, while totalPage
				// is 0.
				if (currentPage < totalPage) {
					isLoading = true;
					loadMoreBtn.setVisibility(View.GONE); //点击之后，按钮为隐藏
					tipsTextView.setText(R.string.loading_text);
					tipsTextView.setVisibility(View.VISIBLE); //显示“正在加载....”
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//在延时程序中处理加载数据操作
							currentPage = currentPage + 1;
							loadMoreRecordBonds(currentPage);
						}
					}, 300);
				}
			}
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
