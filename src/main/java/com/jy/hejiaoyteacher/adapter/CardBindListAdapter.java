/*
 * Lists card bindings as rows, each showing the card number, creation time, holder name joined to
 * relation, a bound or reported-lost label and a face thumbnail. The constructor reads the display
 * size and the logged-in user once. getView fills a recycled row through a Hodler kept in the view
 * tag, then wires the row's unbind and loss buttons to the BindOperateOnItemClickListener with
 * that row's card id. setList swaps the backing list but does not call notifyDataSetChanged, so
 * the caller must trigger the refresh.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.attend.PeoplerBindAttend;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class CardBindListAdapter extends BaseAdapter{
	private final Context mContext;
	private List<PeoplerBindAttend> list;
	/**
	 * Display dimensions from OtherUtils.getDisplay; only element 0 is read, and only to size the
	 * thumbnails.
	 */
	private int[] size;
	private int thumbnailWidth ;
	private int thumbnailHeight;
	private BindOperateOnItemClickListener listenter;
	private String userId;
	LoginResponseInfo loginResponseInfo ;
	
	public CardBindListAdapter(Context _Context, BindOperateOnItemClickListener listenter, List<PeoplerBindAttend> list) {
		this.mContext = _Context;
		this.list = list;
		size = OtherUtils.getDisplay(_Context);

		// Square thumbnail one eighth of element 0, using integer division: for 1080 that is 135
		// px on each side.
		thumbnailWidth = size[0]/8;
		thumbnailHeight = thumbnailWidth;
        // Construction needs a logged-in session, because the login info is dereferenced at once
        // and a null value throws NullPointerException here.
        loginResponseInfo=(LoginResponseInfo) LoginState.getsLoginResponseInfo();		
        userId = loginResponseInfo.getUserid(); 	
		this.listenter = listenter;	
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? 0 : (Serializable) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}
	
    public List<PeoplerBindAttend> getList() {
		return list;
	}

	public void setList(List<PeoplerBindAttend> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The status is read before binding because both the label choice and the loss callback
		// use it.
		final PeoplerBindAttend peoplerBindAttend = list.get(position);
		final String status = peoplerBindAttend.getStatus();
	    Hodler hodler;
	    // First use inflates the layout and caches its child views in a Hodler; recycled views
	    // reuse the holder from the tag and skip the lookups.
	    if(convertView == null){
	        convertView = LayoutInflater.from(mContext).inflate(R.layout.card_bind_detail,null);
	        hodler = new Hodler();
	    	hodler.holder_face = (RoundImageView) convertView.findViewById(R.id.faceImg);
	    	hodler.card_no = (TextView) convertView.findViewById(R.id.card_num);
	    	hodler.create_time = (TextView) convertView.findViewById(R.id.holder_rq);
	    	hodler.holder_name = (TextView) convertView.findViewById(R.id.holder_name);
	    	hodler.release_bound = (TextView) convertView.findViewById(R.id.release_bound);
	    	hodler.report_loss = (TextView) convertView.findViewById(R.id.report_loss);
	    	hodler.holder_bind = (TextView) convertView.findViewById(R.id.holder_bind);
	    	convertView.setTag(hodler);
	    }else{
	        hodler = (Hodler) convertView.getTag();
	    }
	    //监管卡的Id
	    final String cardId = peoplerBindAttend.getCard_id();

	    if(peoplerBindAttend != null){
	    	hodler.card_no.setText("卡号:"+peoplerBindAttend.getCard_no());
	    	hodler.create_time.setText(peoplerBindAttend.getCreate_time());
	    	hodler.holder_name.setText(peoplerBindAttend.getHolder_name()+peoplerBindAttend.getHolder_rel());
	    	String status_name = "";
	    	// Literal-first equals lets a null status fall to the else branch. Status "2" shows
	    	// the loss label and offers cancel; any other value shows bound and offers reporting
	    	// loss.
	    	if("2".equals(status)){
	    		status_name = "挂失";
	    		hodler.report_loss.setText("取消挂失");
	    	}else{
	    		status_name = "绑定";
	    		hodler.report_loss.setText("挂失");
	    	}
	    	hodler.holder_bind.setText(status_name);
	    }
	    
	    //头像显示
	    String uri = peoplerBindAttend.getHolder_face();
	    // URLs containing "http" anywhere are kept as given. A non-empty path without it gets the
	    // fixed host prefix, so "/a.jpg" becomes the prefix plus "/a.jpg". A null or empty value
	    // goes to the loader unchanged.
	    if(uri != null && !"".equals(uri) && uri.indexOf("http") > -1){
	    	uri = peoplerBindAttend.getHolder_face();
	    }else if(uri != null && !"".equals(uri) && uri.indexOf("http") == -1){
	    	uri = "http://static.example"+uri;
	    }

		// Size is reapplied on every bind because a recycled row may carry another row's layout
		// params.
		hodler.holder_face.getLayoutParams().width = thumbnailWidth;
		hodler.holder_face.getLayoutParams().height = thumbnailHeight;
		hodler.holder_face.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri,hodler.holder_face,new AnimateFirstDisplayListener());
		
	    //解绑
	    hodler.release_bound.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			    listenter.onItemCancelClickEvent(cardId);
			}
		});
	    //挂失
	    hodler.report_loss.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			    listenter.onItemLossClickEvent(cardId,status);
			}
		});
		return convertView;
	}
	
	/**
	 * Status is passed with the card id so the receiver can tell a report from a cancellation.
	 */
	public interface BindOperateOnItemClickListener{
		void onItemCancelClickEvent(String cardId);
		void onItemLossClickEvent(String cardId,String status);
	}
	
	private class Hodler{
		private RoundImageView holder_face;
		private TextView card_no;
		private TextView create_time;
		private TextView holder_name;
		private TextView report_loss;
		private TextView holder_bind;
		private TextView release_bound;
	}
}
