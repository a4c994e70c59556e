/*
 * Lists the signed-in user's own questions or answers, one tab at a time, and lets the user open
 * or delete them. isRightBtn picks the tab and with it the fetch endpoint, the delete endpoint and
 * the detail screen; list holds the rows for the current tab and ListAdapter draws straight from
 * it. Switching tabs or pulling to refresh clears list before getDataTask appends a fresh
 * response, and replies started under the other tab are discarded. The ll overlay serves both as
 * an offline retry prompt and as an empty-list prompt, and btnGo tells the two apart by its label.
 */
package com.weltaria.city8.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.entities.AskAnswer;
import com.weltaria.city8.entities.ResponseMyAsk;
import com.weltaria.city8.tools.ParseJson;
import com.weltaria.city8.views.ModelDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.LinkedList;

public class MyAskAnswerActivity extends BaseActivity { 

	@ViewInject(R.id.btnAsk) Button btnAsk;
	@ViewInject(R.id.btnAnswer) Button btnAnswer;
	@ViewInject(R.id.list) PullToRefreshListView listView;
	@ViewInject(R.id.btnBack)Button btnBack;
	@ViewInject(R.id.ll) LinearLayout ll;
	@ViewInject(R.id.tv1) TextView tv1;
	@ViewInject(R.id.tv2) TextView tv2;
	@ViewInject(R.id.btnGo) TextView btnGo;
	/**
	 * Shared by the adapter, the click handlers and both network callbacks; getDataTask only
	 * appends to it, so every reload clears it first.
	 */
	LinkedList<AskAnswer> list;
	ListAdapter listAdapter;
	/**
	 * false shows the questions tab (btnAsk), true the answers tab (btnAnswer); it starts false.
	 */
	boolean isRightBtn; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "MyAskAnswerActivity";
		setContentView(R.layout.activity_myask_answer);
		ViewUtils.inject(this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            		// Clearing before the fetch makes the response replace the rows instead of
            		// landing after the old ones.
            		list.clear();
            		listAdapter.notifyDataSetChanged();
            		getDataTask();
            }
		});
	        
	    listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
	        @Override
	            public void onLastItemVisible() {
	                addToast("已是最后一个问题");
	            }
	        });
	    list = new LinkedList<AskAnswer>();
	    listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		getDataTask();
	}
	
	@OnItemClick(R.id.list) public void onItemClick(AdapterView<?> parent, View view,
			 int position, long id) {
		if (isRightBtn) {
			// Click positions are one ahead of list indices here, so position 1 opens list.get(0).
			// Detail screens get their input through static fields set just before launch: a title
			// plus a one-element id list for an answer, a question id otherwise.
			AnswerDetailActivity.qTitle = list.get(position - 1).qTitle;
			AnswerDetailActivity.listId = new LinkedList<String>();
			AnswerDetailActivity.listId.add(""+list.get(position - 1).id);
			replaceActivity(AnswerDetailActivity.class);
		} else {
			AskDetailActivity.qId = list.get(position - 1).id;
			replaceActivity(AskDetailActivity.class);
		}
	}
	
	/**
	 * position is the adapter index of the row whose delete button was pressed, so delApi uses it
	 * on list directly, without the shift in onItemClick.
	 */
	public void dialog(final int position){
		final ModelDialog mDialog = new ModelDialog(this, R.layout.dialog_enter, R.style.Theme_dialog);
		Button btnOK = (Button) mDialog.findViewById(R.id.ok_button);
		Button btnCancel = (Button) mDialog.findViewById(R.id.cancel_button);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				delApi(position);
				mDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	public void dialog(String text1, String text2, String btnText){
		ll.setVisibility(View.VISIBLE);
		btnGo.setText(btnText);
		tv1.setText(text1);
		tv2.setText(text2);
	}
	
	@OnClick(R.id.btnGo)
	public void btnGo(View view){
		// "重新加载" is the label getDataTask gives btnGo when offline; any other label came from the
		// empty-result prompt, where the questions tab opens AddAskActivity and both tabs close
		// this screen.
		if (btnGo.getText().toString().trim().equals("重新加载")){
			ll.setVisibility(View.INVISIBLE);
			list.clear();
			listAdapter.notifyDataSetChanged();
			getDataTask();
		} else {
			if (!isRightBtn) {
				replaceActivity(AddAskActivity.class);
			}
			finish();
		}
	}
	
	public void delApi(final int index) {
		// Offline, the delete is dropped without a message.
		if (!isConnected()) {
			return;
		}

		RequestParams params = new RequestParams("UTF-8");
		String api;
		if (isRightBtn)
			api = "http://go.app.example/api/delAnswer";
		else
			api = "http://go.app.example/api/delAsk";
		
		// index is used again in onSuccess to remove the row, relying on list still holding it at
		// that position when the reply arrives.
		params.addBodyParameter("Id", ""+list.get(index).id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				api, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						addToast("正在删除...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						toast.cancel();
						int success = ParseJson.getDelResult(responseInfo.result);
						// Only a result of exactly 1 from ParseJson.getDelResult counts as
						// deleted; any other value keeps the row.
						if (1 == success) {
							addToast("删除成功");
							list.remove(index);
							listAdapter.notifyDataSetChanged();
						} else {
							addToast("删除失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						addToast("网络出现问题");
					}
				});
	}
	
	public void getDataTask() {
		if (!isConnected()) {
			dialog("网络加载出现异常", "请检测您的手机是否联网", "重新加载");
			return;
		}

		RequestParams params = new RequestParams("UTF-8");
		String api;
		if (isRightBtn)
			api = "http://go.app.example/api/QueryMyAnswer";
		else
			api = "http://go.app.example/api/queryMyQuestion";
		
		params.addBodyParameter("userId", getLoginUserId());
		// A reply for the other tab, after a switch, is dropped.
		final boolean rightBtn = isRightBtn;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				api, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						addToast("正在加载数据...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (rightBtn != isRightBtn)
							return;
						toast.cancel();
					    ResponseMyAsk rAsk = ParseJson.getMyAskText(responseInfo.result, isRightBtn);
						// A null or empty result shows the "马上前往" prompt instead of rows, which
						// turns btnGo from reload into navigation; the answers tab also sets
						// MainActivity.tab to 2.
						if (rAsk.askAnswer == null || rAsk.askAnswer.size() == 0) {
							if (isRightBtn) {
								dialog("您还没有发表任何见解呢！！！", "赶快去看看哪个问题适合你……", "马上前往");
								MainActivity.tab = 2;
							} else
								dialog("您还没回答任何问题哦！！！", "赶快去提问……", "马上前往");
							// onRefreshComplete is called on each path that handles the reply, so
							// a pull-to-refresh indicator is ended whether rows arrived or not.
							listView.onRefreshComplete();
							return;
						}
						ll.setVisibility(View.INVISIBLE);
						list.addAll(rAsk.askAnswer);
						listAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (rightBtn != isRightBtn)
							return;
						addToast("网络出现问题");
						listView.onRefreshComplete();
						// Reveals ll with whatever texts dialog() last set, or the layout's own
						// texts if it has never run.
						ll.setVisibility(View.VISIBLE);
					}
				});
	}
	
	@OnClick(R.id.btnBack) public void btnBack(View v){
		finish();
	}
	
	@OnClick(R.id.btnAsk) public void btnAsk(View view){
		// Acts only when leaving the answers tab: it hides the prompt, moves the opaque 0xFF3887BE
		// highlight to btnAsk, clears the rows and flips isRightBtn before fetching, so the
		// request goes to the questions endpoint.
		if (isRightBtn) {
			ll.setVisibility(View.INVISIBLE);
			btnAnswer.setBackgroundColor(Color.TRANSPARENT);
			btnAsk.setBackgroundColor(0xFF3887BE);
			btnAnswer.setTextColor(Color.BLACK);
			btnAsk.setTextColor(Color.WHITE);
			list.clear();
			listAdapter.notifyDataSetChanged();
			isRightBtn = false;
			getDataTask();
		}
	}
	
	@OnClick(R.id.btnAnswer) public void btnAnswer(View view){
		// Mirror of btnAsk for the answers tab.
		if (!isRightBtn) {
			ll.setVisibility(View.INVISIBLE);
			btnAsk.setBackgroundColor(Color.TRANSPARENT);
			btnAnswer.setBackgroundColor(0xFF3887BE);
			btnAsk.setTextColor(Color.BLACK);
			btnAnswer.setTextColor(Color.WHITE);
			list.clear();
			listAdapter.notifyDataSetChanged();
			isRightBtn = true;
			getDataTask();
		}
	}
	
	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ItemHolder holder;
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.activity_my_ask_item, null);
				holder = new ItemHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}
			holder.tvTitle.setText(list.get(position).qTitle);
			// Appending "" makes the argument a String whatever type info has, so setText takes it
			// as text.
			holder.tvInfo.setText(list.get(position).info + "");
			// The listener is reattached on every bind because recycled rows keep the previous
			// row's listener; the final position ties each button to the row it now shows.
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog(position);
				}
			});
			return view;
		}
	}

	private static class ItemHolder {
		@ViewInject(R.id.tvTitle) TextView tvTitle;
		@ViewInject(R.id.tvInfo) TextView tvInfo;
		@ViewInject(R.id.btnDel) ImageButton btnDel;
	}
}
