/*
 * Drives a screen for writing a topic post: text content, a category picked from a list dialog, an
 * optional cropped image, an optional audio recording, and an optional article passed in the
 * intent. A camera or gallery image is cropped into one file and uploaded on a background thread,
 * and the returned URL is stored in imgUrl; audio is uploaded the same way into voiceUrl. submit
 * runs its checks in a fixed order and returns at the first one that fails. When it has to start
 * an upload it also returns, so the user must tap submit again once the URL has arrived. The flags
 * isFillImage, isFillVoice and isSubmiting, together with selectedPosition, carry state between
 * the click handlers, the upload threads and submit.
 */
package com.tormevex.etool.quanzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BitmapLoader;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.ui.imageviewer.ImageViewer;
import com.tormevex.etool.view.ListDialog;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishImageSelector;
import com.tormevex.publish.view.TopicPublishView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddTopicActicleActivity extends EToolActivity implements ImageSelectorActionListener {

	/**
	 * Camera and gallery results both start a crop into image, and only the crop result shows the
	 * image and uploads it.
	 */
	private static final int REQUEST_CAMERA = 1; 
	private static final int REQUEST_GALLERY = 2; 
	private static final int REQUEST_CROP = 3; 
	
	private ImageView mainImage;
	private View msgContainer;
	private View playContainer;
	private TopicPublishView publishView;
	private TextView tTitle;
	View bgPanel;

	ImageView bookImage;
	ImageView addBookImage;
	TextView content;
    TataActicle acticle;
    PublishImageSelector mImageSelector;
    TextView categoryText;
    
	/**
	 * Created once in onCreate. The camera writes to this file, and the crop from either source
	 * writes its output back to it, so each new pick overwrites the last one.
	 */
	protected File image;
    InputMethodManager imm;
    ProgressDialog progressDialog = null;
    private Handler waitHandler = new Handler();
 
    int uploadCount = 0;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtopic_acticle);
	    imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 

        image = new File(PublishUtils.getExternalPublishDir(this), PublishUtils.createPhotoFileName());
        
		msgContainer = findViewById(R.id.msgContainer);
		playContainer = findViewById(R.id.playContainer);
		bgPanel = findViewById(R.id.bgPanel);
		mImageSelector = (PublishImageSelector) findViewById(R.id.lv_choose_image);
		mImageSelector.setImageSelectorActionListener(this);
	
		publishView = (TopicPublishView)findViewById(R.id.comment_view);
		tTitle = (TextView) findViewById(R.id.tTitle);
		mainImage = (ImageView) findViewById(R.id.mainimage);

		// Null when the intent carries no article; refreshShare then hides the article card.
		acticle = (TataActicle) getIntent().getSerializableExtra("acticle");
		publishView.setAudioRecorderActionListener(new AudioRecorderActionListener() {
			
			@Override
			public void onRecorderOpen() {
			    PublishUtils.hideKeyboard(AddTopicActicleActivity.this, publishView); 
			};
			
			@Override
			public void onRecorderCancel() {
				
			}

			@Override
			public void onRecorderComplete(File audio, final int audioLength) {
			}

			@Override
			public void onRecordStop() {
				// A new recording is uploaded on the next submit.
				isFillVoice = true;
				voiceUrl = null;
			}
		});
		
		final View submitBtn = findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		content = (TextView) findViewById(R.id.content);
		addBookImage = (ImageView) findViewById(R.id.addBookImage);
		addBookImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One button both adds and removes: with no usable imgUrl (empty, or four
				// characters or fewer) it opens the selector, otherwise it clears the current
				// image.
				if (TextUtils.isEmpty(imgUrl) || imgUrl.length() <= 4) {
					showImageSelector();
					return;
				}
				
				bookImage.setVisibility(View.GONE);
				bookImage.setImageBitmap(null);
				addBookImage.setImageResource(R.drawable.addpicsmall);
				// The image is no longer sent on submit, and the next tap picks a new one.
				isFillImage = false;
				imgUrl = null;

			}
		});
		bookImage = (ImageView) findViewById(R.id.bookImage);
		bookImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// The viewer opens only after an upload or a shared article has set imgUrl; a
				// picked image that has not finished uploading does nothing here.
				if (TextUtils.isEmpty(imgUrl) || imgUrl.length() <= 4) return;
				
				ImageViewer.showImage(AddTopicActicleActivity.this, imgUrl);
			}
		});
		progressDialog = new ProgressDialog(this);
		
		categoryText = (TextView) findViewById(R.id.categoryText);
		categoryText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On first use the list can be empty, because listTopicCategorys returns no titles
				// while it requests the categories.
				List<String> categorys = listTopicCategorys();
				ListDialog dialog = new ListDialog(AddTopicActicleActivity.this, categorys);
				dialog.setCallback(new ListDialog.ListDialogCallback() {
					
					@Override
					public void click(int position, String result) {
						categoryText.setText(result);
						// The position indexes the categorys field that this call just reloaded,
						// and submit range-checks it before use.
						selectedPosition = position;
					}
				});
				dialog.show();
			}
		});
		
		bgPanel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mImageSelector.setVisibility(View.GONE);
				bgPanel.setVisibility(View.GONE);
			}
		});
		
		refreshShare();
	}

	/**
	 * When an article was passed in, shows its card; if it has a big image, that image is
	 * prefilled as the topic image with imgUrl already known, so submit needs no upload for it.
	 */
	private void refreshShare() {
		if (acticle == null) {
		    msgContainer.setVisibility(View.GONE);
		    return;
		} else {
		    msgContainer.setVisibility(View.VISIBLE);
		}
		
		playContainer.setVisibility(View.GONE);
		ImageLoader2.display(mainImage, acticle.getImgUrl());
		if (!TextUtils.isEmpty(acticle.getTitle())) {
			tTitle.setText(acticle.getTitle());
		}
		
		if (!TextUtils.isEmpty(acticle.getBigImgUrl())) {
			ImageLoader2.display(bookImage, acticle.getBigImgUrl());
			imgUrl = acticle.getBigImgUrl();
			bookImage.setVisibility(View.VISIBLE);
			addBookImage.setImageResource(R.drawable.removeitem);
			isFillImage = true;
		}
		
		msgContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinkRouter.openByTypeAndId(String.valueOf(acticle.getId()), acticle.getType(), AddTopicActicleActivity.this);
			}
		});
	}

	/**
	 * Replaced on each listTopicCategorys call; submit looks up selectedPosition in it.
	 */
	List<TopicCategory> categorys = new ArrayList<TopicCategory>();
    /**
     * Reads the cached categories. If none are cached, it starts a request and returns an empty
     * list; otherwise it returns the titles in list order, so a dialog position equals the index
     * into categorys.
     */
    final List<String> listTopicCategorys() {

    	categorys = TopicDataMan.getDataMan().loadTopicCategorys();
    	List<String> titles = new ArrayList<String>();
    	
    	if (categorys == null || categorys.size() < 1) {
    		TopicDataMan.getDataMan().listTopicCategory(new HttpModuleHandleListener() {
    			@Override
    			public void onFail(Object obj, String message) {
    			}

    			@Override
    			public void onComplete(Object obj, Object data) {
    			}
    		});
    	} else {
    		for (TopicCategory c : categorys) {
    			titles.add(c.getTitle());
    		}
    	}

    	return titles;
    }
    
    public void showImageSelector() {
		mImageSelector.setVisibility(View.VISIBLE);
		bgPanel.setVisibility(View.VISIBLE);
		PublishUtils.hideKeyboard(AddTopicActicleActivity.this, mImageSelector);
    }
    
    /**
     * Blocks a second createTopicActicle while one is in flight; both callbacks reset it.
     */
    boolean isSubmiting = false;
	final void submit() {

		String content = this.content.getText().toString();
		if (content == null || content.trim().length() < 1) {
			ToastUtil.show("请填写话题内容");
			return;
		}
		
		// the selected image must be uploaded before the topic can be sent
		if (imgUrl == null && isFillImage) {
			ToastUtil.show("正在上传图片，请稍等");
			uploadImage();
			return;
		}

		// Audio is uploaded only when voiceUrl is still empty, the file exists and isFillVoice is
		// set, which a finished recording does.
		if (TextUtils.isEmpty(voiceUrl) && publishView.getAudio() != null && publishView.getAudio().exists() && isFillVoice) {
			uploadVoice();
			return ;
		}
		
		String type = categoryText.getText().toString();
		// Rejects -1 (nothing chosen) and any index past the list; for example, position 2 with
		// two categories fails.
		if (selectedPosition < 0 || selectedPosition >= categorys.size()) {
			ToastUtil.show("请选择话题分类");
			return;
		}
		
		// Stays 0 when nothing was recorded.
		long length = 0L;
		if (publishView.getAudio() != null) {
        	length = publishView.getAudioLength(); 
		}
		
		TopicCategory category = categorys.get(selectedPosition);

		// shared article reference as "id#type"
		String sourceId = "";
		if (acticle != null) {
			// For example, id 15 with type 3 gives "15#3".
			sourceId = acticle.getId() + "#" + acticle.getType();
		}
		
		// Checked only after validation, so validation toasts still show during a send.
		if (isSubmiting) {
			ToastUtil.show("请等待，正在发送");
			return ;
		}
		
		isSubmiting = true;
		
		TopicDataMan.getDataMan().createTopicActicle(content, category.getCode(), imgUrl, voiceUrl, length, 
				sourceId, new HttpModuleHandleListener() {
			
			@Override
			public void onFail(Object obj, String message) {
				ToastUtil.show("创建失败");
				isSubmiting = false;
			}

			@Override
			public void onComplete(Object obj, Object data) {
				// A null message, or one equal to the literal below, counts as success; any other
				// message is shown to the user and the screen stays open.
				String result = ((BaseResponse) data).getMsg();
				
				isSubmiting = false;
				
				if (result == null || "操作成功".equalsIgnoreCase(result)) {
					
					ToastUtil.show("发布成功");
					AddTopicActicleActivity.this.content.setText("");
					
					finish();
				} else {
					ToastUtil.show(result);
				}
			}
		});
	}
	
	@Override
	public void onPhotoTake() {
		PublishUtils.startCamera(this,Uri.fromFile(image), REQUEST_CAMERA);
		
	}

	@Override
	public void onImageSelect() {
		PublishUtils.startImagePick(this, REQUEST_GALLERY);
	}

	@Override
	public void onImageCancel() {
	
	}


    

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case REQUEST_CAMERA :
				// Crops in place, since the source and destination are the same path.
				PublishUtils.startCropFromPath(this,image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_GALLERY :
				// A gallery result without a data URI starts no crop.
				if (data.getData() != null) {
					PublishUtils.startCropFromUri(this,data.getData(), image.getAbsolutePath(), REQUEST_CROP);
				}
				break;
			case REQUEST_CROP :
				if (image != null) {
					
					// If decoding fails the preview and flags stay unchanged; imgPath must be set
					// before uploadImage, which reads it.
					Bitmap bitmap = BitmapLoader.decodeFile(this,image.getAbsolutePath());
					if (bitmap != null) {
						bookImage.setVisibility(View.VISIBLE);
						bookImage.setImageBitmap(bitmap);
						addBookImage.setImageResource(R.drawable.removeitem);
						isFillImage = true;
						imgPath = image.getAbsolutePath();
						uploadImage();
					}
				}
				break;
			}
			
			bgPanel.setVisibility(View.GONE);
			mImageSelector.setVisibility(View.GONE);
			
		}
	}
	
    /**
     * imgPath is the last cropped file, imgUrl is its uploaded URL or the article's big image,
     * isFillImage marks that an image should be sent, and selectedPosition is -1 until a category
     * is picked.
     */
    private String imgPath = null;
    String imgUrl = null;
    boolean isFillImage = false;
    int selectedPosition = -1;
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only on the first resume: hides the keyboard after 100 ms through waitHandler.
		if (isFirst) {
			isFirst = false;
			waitHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
				}
			}, 100);
		}
		
	}
	 /**
	  * Posts to waitHandler so that it can be called from an upload thread; it does nothing if the
	  * dialog is already showing.
	  */
	 final void showLoadingView(final String message) {
	        waitHandler.post(new Runnable() {
	            @Override
	            public void run() {
	                if (progressDialog != null && !progressDialog.isShowing()) {
	                    progressDialog.setMessage(message);
	                	progressDialog.show();
	                }
	            }
	        });
	    }

	    /**
	     * Uploads imgPath on a new thread. When the JSON response has code "200", field file0
	     * becomes imgUrl; any other code or an exception leaves imgUrl unchanged. The dialog is
	     * dismissed in every case.
	     */
	    public void uploadImage() {
	        try {
	            if (imgPath == null) {
	                ToastUtil.show("图片不能为空");
	                return;
	            }

	            uploadCount = 0;
	            final File file = new File(imgPath);
	            final HashMap<String, String> map = new HashMap<String, String>();

	            new Thread(new Runnable() {
	                @Override
	                public void run() {
	                    showLoadingView("正在上传图片，请稍等");

	                    try {
	                        String result = FileUploader.upload(
	                                "http://files.upload.example/filesystem/file.s", map, new File[]{file});

	                        JSONObject resultJson = new JSONObject(result);

	                        if (!"200".equals(resultJson.optString("code"))) {
	                            uploadCount = 0;
	                            dismissLoadingView();
	                        } else {
	                            imgUrl = resultJson.optString("file0");
	                            uploadCount = 1;
	                            dismissLoadingView();
	                        }

	                    } catch (Exception ex) {
	                        ex.printStackTrace();
	                        uploadCount = 0;
	                        dismissLoadingView();
	                    }
	                }

	            }).start();

	        } catch (Exception e) {
	            e.printStackTrace();
	            dismissLoadingView();
	        }
	    }

	    boolean isFillVoice = false;
	    String voiceUrl = null;
	    /**
	     * Works like uploadImage but for the recorded audio, storing file0 in voiceUrl, and shows
	     * no loading dialog; it returns silently when no audio file exists.
	     */
	    public void uploadVoice() {
	        try {
	        	
	        	if (publishView.getAudio() == null || !publishView.getAudio().exists()) {
	        		return;
	        	}
	        	
	        	uploadCount = 0;
	        	final File file = publishView.getAudio();

	        	final HashMap<String, String> map = new HashMap<String, String>();

	        	new Thread(new Runnable() {

	        		@Override
	        		public void run() {

	        			try {
	        				String result = FileUploader.upload(
	        						"http://files.upload.example/filesystem/file.s", map, new File[]{file});

	        				JSONObject resultJson = new JSONObject(result);

	        				if (!"200".equals(resultJson.optString("code"))) {
	        					uploadCount = 0;
	        				} else {
	        					voiceUrl = resultJson.optString("file0");
	        					uploadCount = 1;
	        				}

	        			} catch (Exception ex) {
	        				ex.printStackTrace();
	        				uploadCount = 0;
	        			}
	        		}

	        	}).start();


	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	  
	    
	    /**
	     * Posted for the same reason as showLoadingView; it does nothing if the dialog is not
	     * showing.
	     */
	    final void dismissLoadingView() {
	        waitHandler.post(new Runnable() {
	            @Override
	            public void run() {
	                if (progressDialog != null && progressDialog.isShowing()) {
	                	progressDialog.dismiss();
	                }
	            }
	        });
	    }
	    
	/**
	 * Cleared on the first onResume, so the keyboard is hidden only once.
	 */
	private boolean isFirst = true; 
}
