/*
 * Runs a dial pad. Each key press appends a character to the typed number, delete removes the last
 * one, and every change re-queries contacts whose number contains the typed text. Matches are
 * listed with the matched part highlighted; when there is nothing to list, the advertisement panel
 * shows instead. An area name is looked up while digits are typed until one is found, and mLength
 * records the length at which it appeared. The dial button, or a tap on a match, clears the pad
 * and opens the detail activity in dial mode.
 */
package com.dorteren.lyl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.IndexActivity;
import com.dorteren.lyl.DetailActivity;
import com.dorteren.lyl.R;
import com.dorteren.lyl.adapter.MatchContactAdapter;
import com.dorteren.lyl.common.AdvertisementHelper;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseFragment;
import com.dorteren.lyl.db.ContactDAO;
import com.dorteren.lyl.db.UserDataDAO;
import com.dorteren.lyl.model.ContactDt;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DialFragment extends MyBaseFragment {
    private ListView mLvView;
    private GifImageView mGivAdvertisement;
    private LinearLayout mPnlAdvDial;

    private TextView mTxtTel;
    private TextView mTxtArea;
    private Button mBtnKey0;
    private Button mBtnKey1;
    private Button mBtnKey2;
    private Button mBtnKey3;
    private Button mBtnKey4;
    private Button mBtnKey5;
    private Button mBtnKey6;
    private Button mBtnKey7;
    private Button mBtnKey8;
    private Button mBtnKey9;
    private Button mBtnKeyStar;
    private Button mBtnKeyWell;
    private Button mBtnDelete;
    private Button mBtnDial;
    private Button mBtnContact;
    /**
     * Replaced on every lookup; the item-click handler indexes into it, so it must stay the same
     * list handed to the adapter currently on mLvView.
     */
    private List<ContactDt> mDataList;
    private MatchContactAdapter mDataAdapter;

    /**
     * Number length at which the area name was found. If deleting drops the number below it, the
     * area is cleared so the next key press looks it up again; at 0 no deletion clears it.
     */
    private int mLength = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_dial, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	init();
	initAdvertisement();
    }

    private void init() {
	mGivAdvertisement = (GifImageView) getActivity().findViewById(R.id.givAdvDial);
	mPnlAdvDial = (LinearLayout) getActivity().findViewById(R.id.pnlAdvDial);
	mLvView = (ListView) getActivity().findViewById(R.id.lvViewMatchContact);
	mTxtTel = (TextView) getActivity().findViewById(R.id.txtTel);
	mTxtArea = (TextView) getActivity().findViewById(R.id.txtArea);
	mBtnKey0 = (Button) getActivity().findViewById(R.id.btnKey0);
	mBtnKey1 = (Button) getActivity().findViewById(R.id.btnKey1);
	mBtnKey2 = (Button) getActivity().findViewById(R.id.btnKey2);
	mBtnKey3 = (Button) getActivity().findViewById(R.id.btnKey3);
	mBtnKey4 = (Button) getActivity().findViewById(R.id.btnKey4);
	mBtnKey5 = (Button) getActivity().findViewById(R.id.btnKey5);
	mBtnKey6 = (Button) getActivity().findViewById(R.id.btnKey6);
	mBtnKey7 = (Button) getActivity().findViewById(R.id.btnKey7);
	mBtnKey8 = (Button) getActivity().findViewById(R.id.btnKey8);
	mBtnKey9 = (Button) getActivity().findViewById(R.id.btnKey9);
	mBtnKeyStar = (Button) getActivity().findViewById(R.id.btnKeyStar);
	mBtnKeyWell = (Button) getActivity().findViewById(R.id.btnKeyWell);
	mBtnDelete = (Button) getActivity().findViewById(R.id.btnDelete);
	mBtnDial = (Button) getActivity().findViewById(R.id.btnDial);
	mBtnContact = (Button) getActivity().findViewById(R.id.btnContact);

	initKeyClick();

	mBtnContact.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		((IndexActivity) getActivity()).openContact();
	    }
	});
	mBtnDial.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// With an empty pad, the first tap fills in the stored "LastCall" number and dials it if
		// that value is not empty.
		if (!CommFunc.isNotEmptyString(mTxtTel.getText().toString())) {
		    mTxtTel.setText(UserDataDAO.getParams("LastCall"));
		}
		String sTel = mTxtTel.getText().toString();
		if (CommFunc.isNotEmptyString(sTel)) {
		    // sTel was read before clearing, so the pad can be reset first and the number still
		    // passed on.
		    clearDial();
		    getActivityManage().ToDetailActivity(DetailActivity.CMD_TYPE_DIAL, "0", sTel, sTel);
		} else {
		    showMsg("请输入要拨打的电话号码！");
		}
	    }
	});

	mLvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clearDial();
		// Positions map straight onto mDataList because this list has no header rows.
		ContactDt oData = mDataList.get(position);
		getActivityManage().ToDetailActivity(DetailActivity.CMD_TYPE_DIAL, "0", oData.getName(), oData.getNumber());
	    }
	});
    }

    private void initAdvertisement() {
	new AdvertisementHelper(getActivity(), "Mobile_lyl_001", mGivAdvertisement);
    }

    private void clearDial() {
	mTxtTel.setText("");
	mTxtArea.setText("");
	mLength = 0;
	setMatchData();
    }

    /**
     * With an empty number, the list is hidden and the advertisement panel is shown without
     * querying.
     */
    private void setMatchData() {
	String sTel = mTxtTel.getText().toString();
	if (CommFunc.isNotEmptyString(sTel)) {
	    mDataList = ContactDAO.getMatchList(sTel);
	    for (int i = 0; i < mDataList.size(); i++) {
		ContactDt oData = mDataList.get(i);
		String sNumber = oData.getNumber();
		// Relies on every returned number containing sTel, since an index of -1 would make the
		// substrings throw. Example: number "13812345678" and sTel "123" give index 3 and the text
		// "138<font color='red'>123</font>45678".
		int index = sNumber.indexOf(sTel);
		String sEx1 = new StringBuilder().append(sNumber.substring(0, index)).append("<font color='red'>")
			.append(sNumber.substring(index, sTel.length() + index)).append("</font>")
			.append(sNumber.substring(sTel.length() + index)).toString();
		oData.setEx1(sEx1);
	    }
	    // A fresh adapter is built on each change rather than refreshing the old one.
	    mDataAdapter = new MatchContactAdapter(getActivity());
	    mDataAdapter.setData(mDataList);
	    mLvView.setAdapter(mDataAdapter);
	    // An empty match list shows the advertisement panel in place of the list.
	    if (mDataList.size() > 0) {
		mPnlAdvDial.setVisibility(View.GONE);
		mLvView.setVisibility(View.VISIBLE);
	    } else {
		mLvView.setVisibility(View.GONE);
		mPnlAdvDial.setVisibility(View.VISIBLE);
	    }
	} else {
	    mLvView.setVisibility(View.GONE);
	    mPnlAdvDial.setVisibility(View.VISIBLE);
	}
    }

    private void inputTel(String sKey) {
	String sTel = mTxtTel.getText().toString();
	sTel += sKey;
	mTxtTel.setText(sTel);

	String sArea = mTxtArea.getText().toString();
	// The area is looked up only while the field is blank, so once a name is found, later digits
	// keep it. mLength records the length when that happened; for example, a name found at four
	// digits sets mLength to 4.
	if (!CommFunc.isNotEmptyString(sArea)) {
	    sArea = CommFunc.getAreaName(sTel);
	    if (CommFunc.isNotEmptyString(sArea)) {
		mTxtArea.setText(sArea);
		mLength = sTel.length();
	    }
	}
	setMatchData();
    }

    private void initKeyClick() {
	mBtnKey0.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("0");
	    }
	});
	mBtnKey1.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("1");
	    }
	});
	mBtnKey2.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("2");
	    }
	});
	mBtnKey3.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("3");
	    }
	});
	mBtnKey4.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("4");
	    }
	});
	mBtnKey5.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("5");
	    }
	});
	mBtnKey6.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("6");
	    }
	});
	mBtnKey7.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("7");
	    }
	});
	mBtnKey8.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("8");
	    }
	});
	mBtnKey9.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("9");
	    }
	});
	mBtnKeyStar.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("*");
	    }
	});
	mBtnKeyWell.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		inputTel("#");
	    }
	});
	mBtnDelete.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		String sTel = mTxtTel.getText().toString();
		if (CommFunc.isNotEmptyString(sTel)) {
		    // Only runs when the number is not empty, so substring never gets a negative end.
		    sTel = sTel.substring(0, sTel.length() - 1);
		    mTxtTel.setText(sTel);
		    // With mLength 4, deleting from four digits to three clears the area; the next key
		    // press brings it back at four digits.
		    if (sTel.length() < mLength) {
			mTxtArea.setText("");
		    }
		    setMatchData();
		}
	    }
	});
    }
}
