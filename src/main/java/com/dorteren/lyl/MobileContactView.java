/*
 * Builds the phone-contact list used inside ContactFragment, with keyword search, an
 * initial-letter sidebar, an add button that opens the system insert screen, and a tap that opens
 * the detail screen. setData shows a loading label and starts loadData on a new thread, which
 * queries the phone-number table. loadData hands the finished list to loadDataHandler, which makes
 * it the list that taps read and gives it a new adapter. One item is built per phone row, so a
 * contact with several numbers appears several times.
 */
package com.dorteren.lyl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.adapter.MobileContactAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.control.MobileContactSidebar;
import com.dorteren.lyl.fragment.ContactFragment;
import com.dorteren.lyl.model.MobileContact;

import java.util.ArrayList;
import java.util.List;

public class MobileContactView {
	
	/**
	 * Each setData starts a new thread, and this field keeps only the latest. Earlier loads are
	 * not stopped.
	 */
	private Thread mThread;
	
	private View mView;	
	private ListView mLvView;
	private TextView mTxtLoading;
	private EditText mEdtKeyword;
	private Button mBtnSearch;	
	private Button mBtnAdd;				
	private MobileContactSidebar mSidebar;	
	
	private Activity mActivity;
	private ContactFragment mFragment;
	
	/**
	 * Replaced each time a load finishes. Items are indexed by list position on tap.
	 */
	private List<MobileContact> mDataList;
	private MobileContactAdapter mDataAdapter;
	
	public View getView() {
		return mView;
	}
	
	/**
	 * The fragment must already be attached, because its activity supplies the inflater.
	 */
	public MobileContactView(ContactFragment fragment) {
		mFragment = fragment;
		mActivity = mFragment.getActivity();
		
		mView = mActivity.getLayoutInflater().inflate(R.layout.view_mobile_contact, null);
		
		init();
	}
	
	private void init() {
		mLvView = (ListView)mView.findViewById(R.id.lvMobileContact);
		mTxtLoading = (TextView)mView.findViewById(R.id.txtLoading);
		mEdtKeyword = (EditText)mView.findViewById(R.id.edtKeyword);
		mBtnSearch = (Button)mView.findViewById(R.id.btnSearch);
		mBtnAdd = (Button)mView.findViewById(R.id.btnAdd);
		mSidebar = (MobileContactSidebar)mView.findViewById(R.id.spMobileContact); 
		mSidebar.setListView(mLvView);
		
		// 搜索
		mBtnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search reruns the whole load. The worker reads the keyword from mEdtKeyword when
				// it runs.
				setData();	
			}
		});
		
		// 新建
		mBtnAdd.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
			   Intent intent = new Intent(Intent.ACTION_INSERT);
			   intent.setType("vnd.android.cursor.dir/person"); 
			   intent.setType("vnd.android.cursor.dir/contact"); 
			   intent.setType("vnd.android.cursor.dir/raw_contact");
			   mFragment.startActivity(intent);
			}
		});
		
		// 详情
		mLvView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes the same list the current adapter was given.
				MobileContact item = mDataList.get(position);	
				Intent it = mFragment.getActivityManage().getDetailActivityIntent(DetailActivity.CMD_TYPE_MOBILE_CONTACT, item.getContactId(), item.getName(), item.getNumber()); 
				// The detail screen's result returns to the fragment under request code CMD_UPDATE.
				mFragment.startActivityForResult(it, Const.CMD_UPDATE);
			}
		});
	}
	
	
	/**
	 * Can be called repeatedly. Each finished load replaces the list, so the last load to finish
	 * decides what is shown.
	 */
	public void setData() {
		mTxtLoading.setVisibility(View.VISIBLE);
		
		// 启动线程加载数据
		mThread = new Thread(loadData);
        mThread.start();
	}
	
	// 加载数据
	Runnable loadData = new Runnable() {
        public void run() {
        	// Each load fills its own list; the handler shows it and makes it the list that taps read.
        	List<MobileContact> list = new ArrayList<MobileContact>();
            try {
            	
            	// 查询语句  
            	String[] projection = new String[] { 
            		"sort_key", //联系人排序键
            		Phone.CONTACT_ID, //联系人ID
            		Phone.DISPLAY_NAME, //联系人名字  
            		Phone.NUMBER //联系人电话号码  
            	};
            	// In SQL a null number also fails this test, so only rows with a real number come
            	// back.
            	String selection = Phone.NUMBER + " <> ''"; // 号码不为空
            	String[] selectionArgs = null;
            	
            	// 按姓名或号码模糊查询
            	String keyword = mEdtKeyword.getText().toString().trim();
            	if (CommFunc.isNotEmptyString(keyword)) {
					// The keyword is bound as a parameter wrapped in % on both sides, so it
					// matches anywhere in the name or the number. For example, "138" becomes
					// "%138%".
					selection = selection + " and (" 
							+ Phone.DISPLAY_NAME + " like ? or " 
							+ Phone.NUMBER + " like ?)";
					selectionArgs = new String[] { "%" + keyword + "%", "%" + keyword + "%" };
				}
              		            	
            	// 查询  
            	Cursor cursor = mActivity.getContentResolver().query(
            		Phone.CONTENT_URI, 
            		projection,
            		selection,
            		selectionArgs,
            		"sort_key COLLATE LOCALIZED asc"
            	);
            	
        		if (cursor != null) {  
    				String key, okey = "";
    				
                    // 遍历数据 
        			while (cursor.moveToNext()) { 
        				// The initial is the upper-cased sort_key's first spell, or "#" when
        				// sort_key is null. Rows come sorted by sort_key, so equal initials are
        				// adjacent.
        				key = cursor.isNull(0) ? "#" : CommFunc.getFirstSpell(cursor.getString(0).toUpperCase()); // 首字母
        				
        				MobileContact item = new MobileContact();
        				
        				// Only the first row of each initial carries it, and the others get "".
        				if (!okey.equals(key)) {
        					// 作为首字母显示
        					item.setKey(key);
        					okey = key;
        				}
        				else {
        					item.setKey("");
        				}
        				item.setContactId(cursor.getString(1));
        				
        				item.setName(cursor.getString(2));
        				// Every number is stored as mobile whatever its type, with spaces, hyphens
        				// and "+86" removed.
        				item.setMobile(cursor.getString(3).replace(" ", "").replace("-", "").replace("+86", ""));
    					
    					list.add(item);
        			}
        			
        			cursor.close();  
        		}  
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            // The list is sent even after an exception, so it may be empty or partial. The loading
            // label is always hidden.
            Message message = loadDataHandler.obtainMessage();
            message.obj = list;
            loadDataHandler.sendMessage(message);
        }
    };
    
    /**
     * The handler binds to the thread that constructs this view. handleMessage changes views, so
     * construction has to happen on the UI thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler loadDataHandler = new Handler() {
    	@Override
    	@SuppressWarnings("unchecked")
    	public void handleMessage(Message msg) {
    		mDataList = (List<MobileContact>) msg.obj;
    		// An empty result still gets a new adapter, which clears the previous rows.
    		if (mDataList != null) {
    			mDataAdapter = new MobileContactAdapter(mActivity);
            	mDataAdapter.setData(mDataList);
        		mLvView.setAdapter(mDataAdapter);
    		}
    		
    		mTxtLoading.setVisibility(View.GONE);
    	}
    };
}
