/*
 * Lets the user pick device contacts that have a mobile or fixed phone number and returns them to
 * the caller as one delimited string under the extra "SelString". The intent flags "IsMultiSelect"
 * (default false) and "IsSimple" (default true) choose between returning on a single tap or
 * collecting ticks until OK, and between three and seven fields per contact. init shows a wait
 * dialog and starts loadData on a worker thread, which fills mDataList. loadData then messages
 * loadDataHandler, which builds the adapter on the UI thread and closes the dialog. mDataList is
 * written by the worker and read by the click handlers and the handler.
 */
package com.dorteren.lyl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.dorteren.lyl.adapter.MobileContactSelectAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.control.MobileContactSelectSidebar;
import com.dorteren.lyl.model.MobileContact;

import java.util.ArrayList;
import java.util.List;

public class MobileContactSelectActivity extends MyBaseActivity {

	private boolean mIsMultiSelect; // 是否多选
	/**
	 * Default true. It also makes the loader skip the organization, email and postal queries, so
	 * those fields stay empty strings.
	 */
	private boolean mIsSimple; // 只读取姓名、手机号码和固定电话
	
	private ListView mLvView;
	private Button mBtnSelectAll;
	private Button mBtnUnSelectAll;
	private Button mBtnOK;
	private MobileContactSelectSidebar mSidebar;
	
	/**
	 * Created at the start of loadData and then filled. It holds only contacts with a non-empty
	 * mobile or phone, in sort_key order.
	 */
	private List<MobileContact> mDataList;
	private MobileContactSelectAdapter mDataAdapter;

	private AlertDialog mWaitDialog;
	private Thread mThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initContentView(R.layout.activity_mobile_contact_select); 
		
		Intent it = getIntent();
		mIsMultiSelect = it.getBooleanExtra("IsMultiSelect", false);
		mIsSimple = it.getBooleanExtra("IsSimple", true);
	
		init();
	}
	
	private void init() {
		mLvView = (ListView)findViewById(R.id.lvView);
		mBtnSelectAll = (Button)findViewById(R.id.btnSelectAll);
		mBtnUnSelectAll = (Button)findViewById(R.id.btnUnSelectAll);
		mBtnOK = (Button)findViewById(R.id.btnOK);
		mSidebar = (MobileContactSelectSidebar)findViewById(R.id.spSidebar); 
		mSidebar.setListView(mLvView);
		
		if (!mIsMultiSelect) {
			mBtnSelectAll.setVisibility(View.GONE);
			mBtnUnSelectAll.setVisibility(View.GONE);
			mBtnOK.setVisibility(View.GONE);
			
			mLvView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// position indexes mDataList directly, which works because the handler gives
					// this same list to the adapter. Taps can only happen once that adapter is
					// set.
					MobileContact item = mDataList.get(position);
					
					// Fields always go in the same order between the separator from
					// CommFunc.getCharString(31): name, mobile, phone, and in full mode fax, org,
					// email and address after them. The caller can therefore split by position.
					StringBuilder str = new StringBuilder();
					str.append(item.getName());
					str.append(CommFunc.getCharString(31));
					str.append(item.getMobile());
					str.append(CommFunc.getCharString(31));
					str.append(item.getPhone());
					if (!mIsSimple) {
						str.append(CommFunc.getCharString(31));
						str.append(item.getFax());
						str.append(CommFunc.getCharString(31));
						str.append(item.getOrg());
						str.append(CommFunc.getCharString(31));
						str.append(item.getEmail());
						str.append(CommFunc.getCharString(31));
						str.append(item.getAddress());
					}
									
					// 返回结果
					Intent it = new Intent();
					it.putExtra("SelString", str.toString());
					setResult(RESULT_OK, it);
					finish();	
				}
			});
		}
		else {
			mBtnSelectAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doAllSelect(true);
				}
			});
			mBtnUnSelectAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doAllSelect(false);
				}
			});
			mBtnOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This first pass only checks whether anything is ticked, so that an empty
					// selection shows a message instead of returning an empty string.
					boolean hasSelect = false;
					int size = mDataList.size();
					for (int i=0; i<size; i++) {
						if (mDataList.get(i).isSelect()) {
							hasSelect = true;
							break;
						}
					}
					
					if (hasSelect) {
						MobileContact item;
						StringBuilder sb = new StringBuilder();
						for (int i=0; i<size; i++) {
							item = mDataList.get(i);
							if (!item.isSelect()) continue;
							
							// Records are separated by separator, comma, separator, with nothing
							// before the first. For two ticked contacts A and B the result is A's
							// fields, then that separator sequence, then B's fields.
							if (sb.length() > 0) 
								sb.append(CommFunc.getCharString(31) + "," + CommFunc.getCharString(31));
							
							sb.append(item.getName());
							sb.append(CommFunc.getCharString(31));
							sb.append(item.getMobile());
							sb.append(CommFunc.getCharString(31));
							sb.append(item.getPhone());
							if (!mIsSimple) {
								sb.append(CommFunc.getCharString(31));
								sb.append(item.getFax());
								sb.append(CommFunc.getCharString(31));
								sb.append(item.getOrg());
								sb.append(CommFunc.getCharString(31));
								sb.append(item.getEmail());
								sb.append(CommFunc.getCharString(31));
								sb.append(item.getAddress());
							}
						}
						
						// 返回结果
						Intent it = new Intent();
						it.putExtra("SelString", sb.toString());
						setResult(RESULT_OK, it);
						finish();	
					}
					else {
						showMsg("请选择记录");
					}
				}
			});
		}
		
		// The dialog is shown before the thread starts. It is dismissed by loadDataHandler when
		// loading ends, or by onDestroy.
		mWaitDialog = CommFunc.showWaitDlg(this, "正在加载通讯录数据，请耐心等待");
		
		// 启动线程加载数据
		mThread = new Thread(loadData);
        mThread.start();
	}


	
	// 全选或取消全选
	private void doAllSelect(boolean isSelect) {
		if (mDataList != null) {
			int size = mDataList.size();
			for (int i=0; i<size; i++) {
				mDataList.get(i).setSelect(isSelect);
			}
		}
		if (mDataAdapter != null) mDataAdapter.notifyDataSetChanged();
	}
	
	
	// 加载数据
	Runnable loadData = new Runnable() {
        // Walks the contacts in sort_key order. For each one it runs separate queries for phone
        // numbers and, in full mode, for organization, email and postal address. Any exception is
        // printed and loading stops, keeping the contacts added so far. A message is still sent,
        // so the wait dialog always closes.
        public void run() {
            Cursor cursor = null, cur = null;
            try {
            	mDataList = new ArrayList<MobileContact>();
            	
        		ContentResolver cr = getContentResolver();
        		
        		cursor = cr.query(
        			ContactsContract.Contacts.CONTENT_URI,
        			new String[]{Contacts._ID, Contacts.DISPLAY_NAME, "sort_key"},
        			null, null, "sort_key COLLATE LOCALIZED asc"
        		);
        		
        		if (cursor != null) {
            		// okey holds the initial of the last contact added to the list. Because it
            		// starts empty, the first added contact shows its initial unless that key is
            		// itself empty.
            		String contactId, name, org, mobile, phone, fax, email, address, key, okey="";
            		
        			while (cursor.moveToNext()) { 
        				contactId = cursor.getString(0); // 联系人ID
        				name = cursor.getString(1); // 姓名
        				// The initial comes from the upper-cased sort_key, "#" when it is null. Rows
        				// arrive ordered by sort_key, so equal initials are contiguous.
        				key = cursor.isNull(2) ? "#" : CommFunc.getFirstSpell(cursor.getString(2).toUpperCase()); // 首字母
        				// These are reset for every contact, so values never carry over from the
        				// previous row.
        				org = ""; // 工作单位
        				mobile = ""; // 手机
        				phone = ""; // 固话
        				fax = ""; // 传真
        				email = ""; // 邮箱
        				address = ""; // 地址
        				
        				// 获取公司名称
        				if (!mIsSimple) {
	        				// Only the data1 of the first organization row is used.
	        				cur = cr.query(
	        					Data.CONTENT_URI,  
	                        	new String[]{"data1"}, 
	                        	"contact_id = " + contactId + " AND mimetype = 'vnd.android.cursor.item/organization'", 
	                        	null, null);
	
	        				if (cur.moveToNext()) org = cur.getString(0);
	        				cur.close();
        				}
        				
        				// 获取电话
        				cur = cr.query(
        					Phone.CONTENT_URI,  
        					new String[]{"data2", "data1"}, //data2(1:家庭 2:手机 3:单位) 
        					"contact_id = " + contactId, 
        					null, 
        					null
        				);

        				// Column 0 is the phone type. Mobile numbers fill mobile, work or home fax
        				// numbers fill fax, and every other type fills phone. Only the first
        				// number of each kind is kept. Spaces, hyphens and "+86" are stripped, so
        				// "+86 138-0000-0000" becomes "13800000000".
        				while (cur.moveToNext()){  
        					if (cur.getInt(0) == Phone.TYPE_MOBILE) {
        						if (mobile.equals("")) mobile = cur.getString(1).replace(" ", "").replace("-", "").replace("+86", ""); // 只保留第一个
        					}
        					else if (cur.getInt(0) == Phone.TYPE_FAX_WORK || cur.getInt(0) == Phone.TYPE_FAX_HOME) {
        						if (fax.equals("")) fax = cur.getString(1).replace(" ", "").replace("-", "").replace("+86", ""); // 只保留第一个
        					}
        					else {
        						if (phone.equals("")) phone = cur.getString(1).replace(" ", "").replace("-", "").replace("+86", ""); // 只保留第一个
        					}
        				} 
        				cur.close();
        				
        				// 获取Email
        				if (!mIsSimple) {
	        				cur = cr.query(
	        					Email.CONTENT_URI,  
	        					new String[]{"data1"}, 
	        					"contact_id = " + contactId, 
	        					null, 
	        					null
	        				);
	        				if (cur.moveToNext()) email = cur.getString(0);  
	        				cur.close();
        				}
        				
        				// 获取通讯地址
        				if (!mIsSimple) {
	        				cur = cr.query(
	        					StructuredPostal.CONTENT_URI,  
	                        	new String[]{"data10", "data8", "data7", "data4"}, //data10：国家， data8：地区， data7：城市，data4：详细地址
	                        	"contact_id = " + contactId, 
	                        	null, 
	                        	null
	                        );
	        				// Only the first postal row is used. Its non-null parts are joined
	        				// with no separators.
	        				if (cur.moveToNext()){
	        					if (cur.getString(0) != null)address = cur.getString(0);
	        					if (cur.getString(1) != null)address += cur.getString(1);
	        					if (cur.getString(2) != null)address += cur.getString(2);
	        					if (cur.getString(3) != null)address += cur.getString(3);
	        				}
	        				cur.close();
        				}

        				// 取有手机或固话的数据
        				if (CommFunc.isNotEmptyString(mobile) || CommFunc.isNotEmptyString(phone)) {
    						MobileContact item = new MobileContact();
    						item.setContactId(contactId);			
    						// Only the first kept contact of each initial carries it, and the rest
    						// get "". Initials A, A, B become "A", "", "B".
    						if (!okey.equals(key)) {
    							// 作为首字母显示
    							item.setKey(key);
    							okey = key;
    						}
    						else {
    							item.setKey("");
    						}
    						item.setOrg(org);
    						item.setName(name);
    						item.setMobile(mobile);
    						item.setPhone(phone);
    						item.setFax(fax);
    						item.setEmail(email);
    						item.setAddress(address);
    						
    						mDataList.add(item);
        				}
        			}
        			
        			cursor.close();
        		}
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closes whichever cursors are still held when an exception interrupts the loop.
                if (cur != null) cur.close();
                if (cursor != null) cursor.close();
            }
            
            // This is reached after success or failure alike, so the handler always runs and
            // closes the dialog.
            Message message = loadDataHandler.obtainMessage();
            loadDataHandler.sendMessage(message);
        }
    };
    
    @Override
    protected void onDestroy() {
    	// A load still running outlives the screen: its dialog is closed with the screen.
    	mWaitDialog.dismiss();
    	super.onDestroy();
    }
    
    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread, where the adapter may be set.
     */
    @SuppressLint("HandlerLeak")
	private Handler loadDataHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// An empty result leaves the list without an adapter, but the dialog is still
    		// dismissed.
    		if (mDataList != null && mDataList.size() > 0) {
    			mDataAdapter = new MobileContactSelectAdapter(getActivity(), mIsMultiSelect, mBtnSelectAll, mBtnUnSelectAll);
            	mDataAdapter.setData(mDataList);
        		mLvView.setAdapter(mDataAdapter);
    		}
    		
    		mWaitDialog.dismiss();
    	}
    };

}
