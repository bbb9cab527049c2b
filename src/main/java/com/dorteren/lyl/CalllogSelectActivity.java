/*
 * Shows call-log entries from the last seven days and returns the chosen ones to the calling
 * screen in the "SelString" result extra. The IsMultiSelect extra picks the mode: in single mode
 * tapping a row returns it at once, and in multi mode the select-all, unselect-all and OK buttons
 * act on the per-item select flags. Loading runs on mThread: it reads the call log, saves it
 * through CalllogDAO.update and reads it back with CalllogDAO.getList into mDataList. It then
 * posts to loadDataHandler, which binds the adapter on the UI thread and closes the wait dialog.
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
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dorteren.lyl.adapter.CalllogSelectAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.DateUtils;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.db.CalllogDAO;
import com.dorteren.lyl.model.Calllog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalllogSelectActivity extends MyBaseActivity {
    private CalllogSelectAdapter mDataAdapter;
    private ListView mLvView;
    private Button mBtnSelectAll;
    private Button mBtnUnSelectAll;
    private Button mBtnOK;
    /**
     * Filled by the loader thread from CalllogDAO.getList; it stays null until loading finishes or
     * if loading fails.
     */
    private List<Calllog> mDataList;
    private boolean mIsMultiSelect;
    private AlertDialog mWaitDialog;
    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView(R.layout.activity_calllog_select);

        // Defaults to single selection when the caller sends no extra.
        mIsMultiSelect = getIntent().getBooleanExtra("IsMultiSelect", false);

        init();
    }

    private void init() {
        mLvView = (ListView) findViewById(R.id.lvView);
        mBtnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        mBtnUnSelectAll = (Button) findViewById(R.id.btnUnSelectAll);
        mBtnOK = (Button) findViewById(R.id.btnOK);

        // Single mode hides the three buttons because a tap finishes the screen directly.
        if (!mIsMultiSelect) {
            mBtnSelectAll.setVisibility(View.GONE);
            mBtnUnSelectAll.setVisibility(View.GONE);
            mBtnOK.setVisibility(View.GONE);

            mLvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Calllog item = mDataList.get(position);

                    // Builds seven fields joined by the separator from CommFunc.getCharString(31):
                    // name, number, number again, then four empty fields, in the same layout as
                    // the multi-select record.
                    String result = item.getName() + CommFunc.getCharString(31) +
                            item.getNumber() + CommFunc.getCharString(31) +
                            item.getNumber() + CommFunc.getCharString(31) +
                            CommFunc.getCharString(31) + CommFunc.getCharString(31) +
                            CommFunc.getCharString(31);

                    Intent i = new Intent();
                    i.putExtra("SelString", result);
                    setResult(RESULT_OK, i);

                    finish();
                }
            });

        } else {
            mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAllSelect(true);
                }
            });

            mBtnUnSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAllSelect(false);
                }
            });

            mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calllog item;
                    boolean isSelect = false;
                    // A first pass checks that at least one row is selected; with none, a message
                    // is shown and the screen stays open.
                    int size = mDataList.size();
                    for (int i = 0; i < size; i++) {
                        item = mDataList.get(i);
                        if (item.isSelect()) {
                            isSelect = true;
                            break;
                        }
                    }

                    if (isSelect) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < size; i++) {
                            item = mDataList.get(i);
                            if (item.isSelect()) {
                                // Records are joined by separator + "," + separator, so two picks
                                // A and B give A's seven fields, then that joiner, then B's
                                // fields.
                                if (sb.length() > 0) {
                                    sb.append(CommFunc.getCharString(31) + "," + CommFunc.getCharString(31));
                                }

                                sb.append(item.getName());                  // [0]姓名
                                sb.append(CommFunc.getCharString(31));
                                sb.append(item.getNumber());                // [1]移动电话
                                sb.append(CommFunc.getCharString(31));
                                // A call log has one number, so the same value fills both the
                                // mobile and office slots.
                                sb.append(item.getNumber());                // [2]办公电话
                                sb.append(CommFunc.getCharString(31));
                                sb.append(CommFunc.getCharString(31));
                                sb.append(CommFunc.getCharString(31));
                                sb.append(CommFunc.getCharString(31));
                            }
                        }

                        Intent i = new Intent();
                        i.putExtra("SelString", sb.toString());
                        setResult(RESULT_OK, i);

                        finish();
                    } else {
                        showMsg("请选择记录");
                    }
                }
            });
        }

        // Opened before the loader starts; it is closed by the handler when loading ends and again
        // in onDestroy.
        mWaitDialog = CommFunc.showWaitDlg(this, "正在加载通讯录数据，请耐心等待");

        mThread = new Thread(loadData);
        mThread.start();
    }

    /**
     * Sets every loaded item's flag and redraws the list; the null checks allow this to be pressed
     * before loading has finished.
     */
    private void doAllSelect(boolean isSelect) {
        Calllog selectCalllog;
        if (mDataList != null) {
            int selSize = mDataList.size();
            for (int i = 0; i < selSize; i++) {
                selectCalllog = mDataList.get(i);
                selectCalllog.setSelect(isSelect);
            }
        }

        if (mDataAdapter != null) {
            mDataAdapter.notifyDataSetChanged();
        }
    }

    Runnable loadData = new Runnable() {
        @Override
        @SuppressLint("SimpleDateFormat")
        public void run() {
            Cursor cursor = null;
            try {
                List<Calllog> list = new ArrayList<Calllog>();

                ContentResolver c = getContentResolver();
                // Keeps calls newer than now minus seven days, compared in milliseconds against
                // CallLog.Calls.DATE, newest first.
                cursor = c.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID}, CallLog.Calls.DATE + ">" + DateUtils.addDay(new Date(), -7).getTime(), null, CallLog.Calls.DATE + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Date callDate = new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
                        String callNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)).replaceAll(" ", "");
                        int callType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                        String callName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        int callId = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));

                        // Keeps only incoming, outgoing and missed calls that have a non-empty
                        // number.
                        if (callType >= CallLog.Calls.INCOMING_TYPE && callType <= CallLog.Calls.MISSED_TYPE && CommFunc.isNotEmptyString(callNumber)) {
                            Calllog calllog = new Calllog();
                            calllog.setId(callId);
                            calllog.setNumber(callNumber);
                            calllog.setName(callName);
                            // Calls with no cached contact name show their number as the name.
                            if (callName == null || "".equals(callName)) {
                                calllog.setName(callNumber);
                            }
                            calllog.setType(callType);
                            calllog.setDate(DateUtils.format(callDate, "yyyy-MM-dd HH:mm:ss"));

                            list.add(calllog);
                        }
                    }
                }
                // The whole recent list is handed to CalllogDAO, and what is shown is the list
                // read back from it, not the list built here.
                CalllogDAO.update(list);

                mDataList = CalllogDAO.getList();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Sent after the try block, so the handler runs and closes the wait dialog even when
            // loading throws.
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
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread where views may be changed.
     */
    private Handler loadDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Waits through waitOnUiDone with the value 500 before the list is bound.
            waitOnUiDone(500, new CommFunc.OnWaitOnUiDoneEvenet() {
                @Override
                public void OnDone() {
                    // With an empty or failed load no adapter is set, so the list stays blank but
                    // the wait dialog is still closed.
                    if (mDataList != null && mDataList.size() > 0) {
                        // The adapter receives the mode and both selection buttons along with the
                        // data.
                        mDataAdapter = new CalllogSelectAdapter(getActivity(), mIsMultiSelect, mBtnSelectAll, mBtnUnSelectAll);
                        mDataAdapter.setData(mDataList);
                        mDataAdapter.syncArea();
                        mLvView.setAdapter(mDataAdapter);
                    }

                    mWaitDialog.dismiss();
                }
            });
        }
    };
}
