/*
 * Lists the comments on one product, along with a count and a good-reputation percentage. Nothing
 * here calls getComment; a caller passes the product id, the page and the refresh view whose
 * indicator onFinish ends. Page 1 clears the list and later pages append to it. The call depends
 * on onCreateView having run, since the callback uses the adapter and both text views.
 */
package com.draderel.goo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.draderel.goo.R;
import com.draderel.goo.adapter.EvaluateAdapter;
import com.draderel.goo.api.GoodsApi;
import com.draderel.goo.entity.Comment;
import com.draderel.goo.entity.CommentBody;
import com.draderel.goo.entity.Comments;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsEvaluateFragment extends Fragment {
	private View view;
	private ShowAllListView allvEvaluate;
	private TextView tvCommentCount,tvGoodCommentRat;
	private List<Comment> commentList;
	private EvaluateAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_goods_evaluate,container,false);
		initData();
		initView();
		initListener();
		return view;
	}
	private void initData() {
		commentList = new ArrayList<Comment>();
		adapter = new EvaluateAdapter(getActivity(), commentList);
	}
	private void initView() {
		allvEvaluate = (ShowAllListView) view.findViewById(R.id.all_listview);
		allvEvaluate.setAdapter(adapter);
		tvCommentCount = (TextView) view.findViewById(R.id.text_comment_count);
		tvGoodCommentRat = (TextView) view.findViewById(R.id.text_good_comment_rat);
	}
	private void initListener() {
	}
	
	/**
	 * A caller passes the refresh view that is waiting, so one method serves both pull-down and
	 * pull-up.
	 */
	public void getComment(int id,final int page,final PullToRefreshBase refreshView) {
		new GoodsApi().getProductComment(id, page, new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				 CommentBody commentBody = new Gson().fromJson(message.getJson(),CommentBody.class);
				 Comments comments = commentBody.getCommentList();
				 // Only the result list of the nested comments object is kept, while the ratio is
				 // read from the outer body.
				 List<Comment> list = comments.getRetrieveResultList();
				  if(page ==1){
					  commentList.clear();
				  }
				  commentList.addAll(list);
				  adapter.notifyDataSetChanged();
				  // The count is the number of comments loaded so far, not a server total, so two
				  // pages of 10 show 全部评论(20).
				  tvCommentCount.setText("全部评论("+commentList.size()+")");
				  // The ratio is scaled to a percentage before formatting, so 0.95 is formatted
				  // from 95 and shown with "%".
				  tvGoodCommentRat.setText(Tools.getDoubleToString(commentBody.getGoodReputationRatio()*100, 0)+"%");
				
			}
			
			@Override
			public void onError(Throwable throwable) {
			}
			
			@Override
			public void onFinish() {
				refreshView.onRefreshComplete();
			}
		});
	}
}
