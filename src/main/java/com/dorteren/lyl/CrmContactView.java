/*
 * Shows the server-side contact list in a paged pull-to-refresh list. GetPageDataHelper fills the
 * shared mDataList and adapter. Search sets a keyword and reloads. The add button offers three
 * sources, each started for a result with CMD_UPDATE. importData posts the chosen contacts and
 * reloads on success. Construction does not fetch anything; setData or a search triggers the first
 * load.
 */
package com.dorteren.lyl;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.dorteren.lyl.adapter.ContactAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.GetPageDataHelper;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.fragment.ContactFragment;
import com.dorteren.lyl.model.Contact;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CrmContactView {
	private Activity mActivity;
	private View mView;
	private PullToRefreshListView mPtrView;
	private ContactFragment mFragment;
	private EditText mEdtKeyword;
	private Button mBtnSearch;
	private Button mBtnAdd;

	/**
	 * The same list instance is handed to the helper, which fills it, so it must not be replaced.
	 */
	private List<Contact> mDataList;
	private ContactAdapter mDataAdapter;
	private GetPageDataHelper<Contact> mGetPageDataHelper;

	public View getView() {
		return mView;
	}

	public CrmContactView(ContactFragment fragment) {
		mFragment = fragment;
		mActivity = fragment.getActivity();
		LayoutInflater inflater = mActivity.getLayoutInflater();
		mView = inflater.inflate(R.layout.view_crm_contact, null);

		init();
	}

	private void init() {
		mPtrView = (PullToRefreshListView) mView.findViewById(R.id.ptrViewContact);
		mEdtKeyword = (EditText) mView.findViewById(R.id.edtKeyword);
		mBtnSearch = (Button) mView.findViewById(R.id.btnSearch);
		mBtnAdd = (Button) mView.findViewById(R.id.btnAdd);

		// The helper is built before any listener is set, so search can never find it null.
		setGetPageDataHelper();

		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed keyword is stored as a request parameter and then the data is
				// fetched again.
				mGetPageDataHelper.setParam("keyword", mEdtKeyword.getText()
						.toString().trim(), "");
				mGetPageDataHelper.reloadData();
			}
		});

		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDlg();
			}
		});

		mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one higher than mDataList indexes, because the refresh
				// header takes position 0. For example, the first contact arrives as position 1
				// and reads index 0.
				Contact contact = mDataList.get(position - 1);
				Intent intent = mFragment.getActivityManage().getDetailActivityIntent(
						DetailActivity.CMD_TYPE_CRM_CONTACT, String.valueOf(contact.getiContactID()),
						contact.getcName(), contact.getNumber());
				mFragment.startActivityForResult(intent, Const.CMD_UPDATE);
			}
		});

	}

	private void setGetPageDataHelper() {
		// This text shows in place of the list when there are no rows.
		CommFunc.setEmptyView(mActivity, mPtrView, "暂无网络通讯录");

		mDataList = new ArrayList<Contact>();
		mDataAdapter = new ContactAdapter(mActivity);
		mGetPageDataHelper = new GetPageDataHelper<Contact>(mActivity, Contact.class, mPtrView,
				mDataList, mDataAdapter);
		// Fixed request parameters: action GetContact, sorted by iContactID with the highest
		// first.
		mGetPageDataHelper.addParam("action", "GetContact");
		mGetPageDataHelper.addParam("sort", "iContactID");
		mGetPageDataHelper.addParam("order", "desc");
	}

	public void setData() {
		mGetPageDataHelper.reloadData();
	}

	/**
	 * 添加联系人菜单
	 */
	private void showAddDlg() {
		String[] items = { "在手机通话记录中添加", "在手机通信录中添加", "手动添加" };
		mFragment.showItemDlg("添加常用联系人", items, new CommFunc.OnItemDlgEvenet() {
			@Override
			public void OnDone(int which) {
				// Index 0 adds from the call log and 1 from phone contacts. Any other index falls
				// through to manual entry.
				if (which == 0) {
					// 从通话记录中添加
					Intent intent = mFragment.getActivityManage()
							.getCalllogSelectActivityIntent(true);
					mFragment.startActivityForResult(intent, Const.CMD_UPDATE);
				} else if (which == 1) {
					// 在手机通信录中添加
					Intent intent = mFragment.getActivityManage()
							.getMobileContactSelectActivityIntent(true, false);
					mFragment.startActivityForResult(intent, Const.CMD_UPDATE);
				} else {
					// 手动添加
					Intent intent = mFragment.getActivityManage().getWebActivityIntent(
							mActivity.getString(R.string.menuno_contact_add), "");
					mFragment.startActivityForResult(intent, Const.CMD_UPDATE);
				}
			}
		});
	}

	/**
	 * 将选择的联系人包存到网络通信录中
	 * 
	 * @param detailData
	 */
	public void importData(String detailData) {
		PostDataHelper postDataHelper = new PostDataHelper(mActivity);
		postDataHelper.setUrl("Crm/Ajax/DcCdContactManage.ashx?");
		postDataHelper.addParam("action", "add");
		postDataHelper.addParam("DetailData", detailData);
		postDataHelper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int retCode, String retMsg, String retData) {
				// A non-zero retCode leaves the list as it is, and nothing further is done here.
				if (retCode == 0) {
					mGetPageDataHelper.reloadData();
				}
			}
		});
	}

}
