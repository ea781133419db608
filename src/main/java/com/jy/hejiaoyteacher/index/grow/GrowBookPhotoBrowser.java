/*
 * Shows a child's grow-book pages full-screen in a swipeable pager, with a strip of thumbnails
 * underneath, and lets the user hide the bars, save or share the current page, or open it for
 * editing. onCreate checks the login first, then init turns the record list from the intent into
 * two parallel URL lists, one full-size and one thumbnail, and feeds them to the pager and the
 * strip. bindView then wires the buttons and the page listener. The fields pos and mTempletDir
 * track the current page; the page listener updates them, and save, share and edit read them.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.PicPagerAdapter;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.ShareListener;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowCreateRecord;
import com.jy.hejiaoyteacher.common.utils.AddShareUtils;
import com.jy.hejiaoyteacher.common.utils.AnimationUtils;
import com.jy.hejiaoyteacher.common.utils.AsyncImageLoader;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.CenterLockHorizontalScrollview;
import com.jy.hejiaoyteacher.common.view.CustomShareBoard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back, edit, save and share controls that bindView
 * registers.
 */
public class GrowBookPhotoBrowser extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.gallery)
    private CenterLockHorizontalScrollview m_gallery;
    
    @ViewInject(R.id.titleBg)
    private RelativeLayout m_titleBg;
    
    @ViewInject(R.id.bottomLay)
    private LinearLayout m_bottomLay;
    
    @ViewInject(R.id.galleryLayout)
    private LinearLayout m_galleryLayout;
       
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    
    @ViewInject(R.id.share_ibt)
    private ImageButton m_share_ibt;
    
    @ViewInject(R.id.save_bt)
    private ImageButton m_save_bt;
    
    @ViewInject(R.id.indexOfPhotoTv)
    private TextView m_indexOfPhotoTv;
    
    @ViewInject(R.id.bottomLayout)
    private LinearLayout m_bottomLayout;
    
    @ViewInject(R.id.editTv)
    private TextView m_editTv;
    
    @ViewInject(R.id.viewPager_picture)
    private ViewPager mViewPager;
      
    /**
     * Index of the page on screen. It starts from the "index" extra, changes in onPageSelected,
     * and picks the record and index sent to the editor.
     */
    int pos;
   
    /**
     * Full-size URL of the page on screen. save and getUrl read it, and the QZone share uses it as
     * the target URL.
     */
    private String mTempletDir;
       
    /**
     * True while the title and bottom bars are visible. Each image tap flips it.
     */
    private Boolean tilteBarStatue = true;
    
    /**
     * Parallel to mThumPicList and mTempLateAllPicList: all three are filled in the same loop, so
     * one index names the same record in each.
     */
    private List<PhotoInfo> mPicList = new ArrayList<PhotoInfo>();
    
    private List<PhotoInfo> mThumPicList = new ArrayList<PhotoInfo>();
    
    private List<GrowCreateRecord> mTempLateAllPicList;
    
    private StudentInfo mStudentInfo;  
    
    /**
     * One service instance is shared by the share board, the share callbacks and the SSO result
     * handling in onActivityResult.
     */
    UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");
    
    /**
     * Each callback builds content for one platform with the same title and an image from getUrl,
     * then sets it as the pending share media on mControllerService.
     */
    private ShareListener shareListener = new ShareListener() {
		
		@Override
		public void weixin() {
			String url = getUrl();
            WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
            weiXinShareContent.setTitle("童印分享");
            UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
            weiXinShareContent.setShareImage(umImage);
            mControllerService.setShareMedia(weiXinShareContent);
		}
		
		@Override
		public void sina() {
			String url = getUrl();
            SinaShareContent sinaContent = new SinaShareContent();
            sinaContent.setTitle("童印分享");
            UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
            sinaContent.setShareImage(umImage);
            mControllerService.setShareMedia(sinaContent);
		}
		
		@Override
		public void qqzone() {
			String url = getUrl();
            QZoneShareContent qzone = new QZoneShareContent();
            qzone.setTitle("童印分享");
            qzone.setShareContent("童印分享");
            UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
            qzone.setShareImage(umImage);
            // Of the five platforms, only QZone sets a target URL, and it uses the remote
            // full-size path rather than the local file.
            qzone.setTargetUrl(mTempletDir);
            mControllerService.setShareMedia(qzone);
		}
		
		@Override
		public void qqShare() {
			String url = getUrl();
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setTitle("童印分享");
            UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
            qqShareContent.setShareImage(umImage);
            mControllerService.setShareMedia(qqShareContent); 
		}
		
		@Override
		public void circle() {
			String url = getUrl();
            CircleShareContent circleShareContent = new CircleShareContent(); 
            circleShareContent.setTitle("童印分享");
            UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
            circleShareContent.setShareImage(umImage);
            mControllerService.setShareMedia(circleShareContent);
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_photo_browser);
        ViewUtils.inject(this);
        // If the user is not logged in, the activity closes and opens login, and init and bindView
        // never run.
        if (!LoginState.isLogin () || LoginState.getsLoginResponseInfo() == null) 
		{
			this.finish();
			Intent intent = new Intent (this,LoginActivity.class);
			this.startActivity(intent);
		}
		else 
		{
			mControllerService.getConfig().closeToast();
			@SuppressWarnings("unused")
			AddShareUtils addShare = new AddShareUtils(
					GrowBookPhotoBrowser.this, mControllerService);
			
			init();
			bindView();
		}
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    private void init()
    {
    	// The thumbnail strip is one third of the screen width tall; a 1080 px wide screen gives
    	// 360 px.
    	m_galleryLayout.getLayoutParams().height = UIUtil.getScreenWidth(this) / 3;
    	pos = getIntent().getIntExtra("index", 0);
    	mStudentInfo = (StudentInfo)getIntent().getSerializableExtra("student");
    	// The cast is unchecked, and the loop below dereferences the list, so this extra must be
    	// present.
    	mTempLateAllPicList = (List<GrowCreateRecord>) getIntent().getSerializableExtra("all_grow_book_info ");
       
       //获取模板图片
        for (GrowCreateRecord templetPicInfo : mTempLateAllPicList) {
    		PhotoInfo photoInfo = new PhotoInfo();
    		PhotoInfo thumPhotoInfo=new PhotoInfo();
    		// The record's own image wins after trimming. A null, empty or whitespace-only value
    		// falls back to the template path; for example, "  " trims to "" and so uses
    		// getTemplate_path().
    		String imgPath = templetPicInfo.getImage_path();
    		if(imgPath != null && !"".equals(imgPath)){
    			imgPath = imgPath.trim();
    		}
    		if(imgPath == null || "".equals(imgPath)) {
    			imgPath = templetPicInfo.getTemplate_path();
    		}
    		// The thumbnail follows the same rule: its own thumb first, then the template thumb.
    		String thumPath = templetPicInfo.getImage_thumb();
    		if(thumPath != null && !"".equals(thumPath)){
    			thumPath = thumPath.trim();
    		}
    		if(thumPath == null || "".equals(thumPath)){
    			thumPath = templetPicInfo.getTemplate_path_thumb();
    		}
    		// Both paths get the same fixed host prefix, so the two lists line up entry by entry.
    		photoInfo.setPhoto_path("http://images.example" + imgPath);
    		thumPhotoInfo.setPhoto_path("http://images.example" + thumPath);
    		mThumPicList.add(thumPhotoInfo);
    		mPicList.add(photoInfo);
    	}
       // The opening page's full-size path is the starting share and save target. This assumes the
       // list is non-empty; an empty list makes this get throw.
       mTempletDir = mPicList.get(pos).getPhoto_path();
       
       // The pager gets the full-size list. Tapping an image toggles the title and bottom bars
       // through tilteBarStatue.
       PicPagerAdapter pagerAdapter = new PicPagerAdapter(this,
               mViewPager, mPicList);
       pagerAdapter.setOnImageClickLinstener(new PicPagerAdapter.OnImageClickLinstener() {
           @Override
           public void onImageClick() {
               if(tilteBarStatue){
               	m_titleBg.setVisibility(View.GONE);
               	m_bottomLay.setVisibility(View.GONE);
               	AnimationUtils.alpha(m_titleBg, 300, 0.0f, 1.0f);
               	AnimationUtils.alpha(m_bottomLay, 300, 0.0f, 1.0f);
               	tilteBarStatue=false;
               }else{
               	m_titleBg.setVisibility(View.VISIBLE);
               	m_bottomLay.setVisibility(View.VISIBLE);
               	AnimationUtils.alpha(m_titleBg, 300, 0.0f, 1.0f);
               	AnimationUtils.alpha(m_bottomLay, 300, 0.0f, 1.0f);
               	tilteBarStatue=true;
               }
           }
       });
       mViewPager.setAdapter(pagerAdapter);
       // Keeps one page on each side of the current one loaded.
       mViewPager.setOffscreenPageLimit(1);
       // The page listener is only attached later in bindView, so this initial jump does not
       // trigger onPageSelected. That is why init sets mTempletDir itself and bindView sets the
       // counter text directly.
       mViewPager.setCurrentItem(pos);
       MyGalleryAdapter myGalleryAdapter = new MyGalleryAdapter(
               this);
       
       // The strip shows thumbnails through MyGalleryAdapter and starts centred on the opening
       // page.
       m_gallery.setAdapter(this, myGalleryAdapter);
       m_gallery.setCenter(pos);
    }

    private void bindView()
    {
    	try {
    		m_back_bt.setOnClickListener(this);
    	    m_editTv.setOnClickListener(this);
    	    m_save_bt.setOnClickListener(this);
    	    m_share_ibt.setOnClickListener(this);
    	    // The counter is 1-based over the total; pos 0 of 12 records shows "1/12".
    	    m_indexOfPhotoTv.setText(new StringBuilder().append(pos+1).append("/").append(mTempLateAllPicList.size()).toString());
		} catch (Exception e) {
		}
        // On each page change, this keeps the counter, mTempletDir, pos and the strip's centred
        // thumbnail in step. The other two callbacks do nothing.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	m_indexOfPhotoTv.setText(new StringBuilder().append(position+1).append("/").append(mTempLateAllPicList.size()).toString());
            	mTempletDir = mPicList.get(position).getPhoto_path();
            	pos = position;
            	m_gallery.setCenter(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_bt:
                finish();
                break;
              
            case R.id.save_bt:
            	save();
                break;
                
            case R.id.share_ibt:
            	CustomShare();
                break;
             
            case R.id.editTv:
            	// Opens the editor with the record at pos, its index and the student, and passes
            	// the incoming "MATERIAL" extra on unchanged.
            	Intent intent = new Intent(this,MakeGrowBookActivity.class);
            	intent.putExtra("TempLateInfo", mTempLateAllPicList.get(pos));
            	intent.putExtra("index", pos);
            	intent.putExtra("student", (java.io.Serializable) mStudentInfo);
            	intent.putExtra("MATERIAL", getIntent().getSerializableExtra("MATERIAL"));
            	startActivity(intent);
                break;

            default:
                break;
        }
    }
    
    /**
	 * 自定义分享面板
	 */
	private void CustomShare() {
		CustomShareBoard shareBoard = new CustomShareBoard(this, shareListener,mControllerService);
		// The board is anchored to the bottom of the root view R.id.main, which must be a
		// RelativeLayout for the cast to work.
		shareBoard.showAtLocation( (RelativeLayout)findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}
    
    /**
	 * 保存当前图片到相册目录
	 */
	private void save() {
		// Saving copies the image loader's cached file for the current URL rather than downloading
		// it again.
		File file = FileUtil.getInstance().getCacheFile(mTempletDir,
				AsyncImageLoader.getLocalCacheDir());
		// The saved name is the text between the last "/" and the last "." plus ".jpg". For
		// example, ".../pages/p17.png" gives "/p17.jpg".
		String filtString = mTempletDir
				.substring(mTempletDir.lastIndexOf("/"),
						mTempletDir.lastIndexOf("."))
				+ ".jpg";
		try {
			// mkdir creates only the last directory level, so the parent of the album folder has
			// to exist already.
			File saveFile = new File(Constants.DJT_ALBUM);
			if(!saveFile.exists())
				saveFile.mkdir();
			FileUtil.copyFile(
					file,
					Constants.DJT_ALBUM + File.separator
							+ filtString);
			PreferencesHelper.showToast(getApplicationContext(), "已经保存到SD卡根目录下digit_readbean/Album文件夹内！");
		} catch (Exception e) {
			Toast.makeText(this, "保存异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取分享的图片地址，网络图片取本地缓存文件路径
	 */
	private String getUrl() {
		String url = mTempletDir;
		// Any path containing "http" is mapped to its local cache file, so the share image comes
		// from disk. Other paths are returned as they are.
		if (url.contains("http")) {
			File file = FileUtil.getInstance().getCacheFile(url,
					AsyncImageLoader.getLocalCacheDir());
			return file.getAbsolutePath();
		}
		return url;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from a platform's login screen go to the SSO handler registered for that request
        // code. A null handler means the result is not from SSO.
        UMSsoHandler ssoHandler = mControllerService.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    
    /**
     * Caches the thumbnail ImageView of each recycled strip item.
     */
    class ViewHolder
    {
        private ImageView tempLateImage;
    }

    /**
     * The count and items come from mTempLateAllPicList, and the images come from mThumPicList at
     * the same index.
     */
    class MyGalleryAdapter extends BaseAdapter
    {
        private int width;// 每一项的宽度
        private Context context;// 上下文
        private ViewHolder lastViewHolder;// 保存上一次的viewHolder。
        public MyGalleryAdapter(Context context)
        {
            this.context = context;
            // Each thumbnail is one fifth of the screen width; at 1080 px that is 216 px, so about
            // five fit across.
            width = UIUtil.getScreenWidth(context) / 5;// 获取屏幕宽度，并/5
        }

        @Override
        public int getCount()
        {
            return mTempLateAllPicList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mTempLateAllPicList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @SuppressLint("NewApi")
		@Override
        public View getView(final int position, View convertView,
                ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // A row is inflated and its width set only when no recycled view is offered. A
            // recycled view reuses its holder from the tag.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_grow_image, null);
                viewHolder.tempLateImage = (ImageView) convertView.findViewById(R.id.imageView);
                viewHolder.tempLateImage.getLayoutParams().width = width;
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String tempLateDir = mThumPicList.get(position).getPhoto_path();
            // Tags the view with the URL it is bound to, alongside the image loader call.
            viewHolder.tempLateImage.setTag(tempLateDir);
            ImageLoaderUtils.displayImage(tempLateDir , viewHolder.tempLateImage, new AnimateFirstDisplayListener(){});
            
            // The same colour filter is applied to every thumbnail each time it is bound.
            viewHolder.tempLateImage.setColorFilter(getResources()
                    .getColor(R.color.filterColor));
            viewHolder.tempLateImage.setOnClickListener(new View.OnClickListener()
            {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v)
                {
                    // Moving the pager fires onPageSelected, which then updates the counter, the
                    // current page and the centring of the strip.
                    mViewPager.setCurrentItem(position);
                }
            });
            return convertView;
        }
    }
}
