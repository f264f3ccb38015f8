/*
 * Shows the warnings fetched for this device, first from a JSON cache in shared preferences and
 * then from a Retrofit request for warnings above the last stored warning id. getContent blocks
 * touches, shows a status overlay and fills the adapter from the cache. It then calls
 * initConnection, whose callback sorts, merges and caches the result before hiding the overlay and
 * unblocking touches. The adapter and the preferences editor are static, so the static clearList
 * can empty both the list and the cache. Removals through the long-press menu set
 * listStateChanged, and onPause then writes the remaining list back to the cache.
 */
package com.rallarix.alert.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.R;
import com.rallarix.alert.adapters.WarningListAdapter;
import com.rallarix.alert.ui.WarningDetailActivity;
import com.rallarix.alert.util.PushQueue;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.WarningModel;
import com.rallarix.alert.widgets.AnimatingRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearMeFragment extends ListFragment {
    /**
     * Static, so clearList can reach it without an instance; it holds whichever adapter
     * setWarningListAdapter created most recently.
     */
    private static WarningListAdapter mAdapter;

    /**
     * Copied from the constant when the fragment is built; it only gates the debug log of the
     * query string.
     */
    private boolean DEVELOPER_MODE = CodeOneConstants.DEVELOPER_MODE;

    private AnimatingRelativeLayout statusRelativeLayout;

    /**
     * Kept so onDestroy and onDetach can cancel it; each initConnection call overwrites it.
     */
    private Call<WarningModel> getMyWarningsCall;

    protected SharedPreferences prefs;
    /**
     * Assigned in onViewCreated; it is static so clearList can write the cache key.
     */
    protected static SharedPreferences.Editor prefsEditor;

    /**
     * Set by a context-menu removal and by clearList; onPause writes the cache only while it is
     * true, then resets it.
     */
    public static boolean listStateChanged;

    public NearMeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getListView in getContent relies on this layout holding the list view that ListFragment
        // looks for.
        return inflater.inflate(R.layout.activity_nearme_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusRelativeLayout = view.findViewById(R.id.status_window);
        statusRelativeLayout.showProgressBar(true);

        // prefs and prefsEditor must be set before getContent, which reads the cache and the last
        // id through them.
        prefs = getActivity().getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        getContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void getContent() {
        try {
            // Touches stay blocked until a hide path below, a callback, or onDestroy clears the
            // flag.
            statusRelativeLayout.show(getString(R.string.please_wait), getString(R.string.loading_warnings_near_you));
            // Deactivate touch capabilities while we are loading
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Load cached data
            String restoredList = prefs.getString(CodeOneConstants.SP_KEY_SAVED_LIST, null);
            // The cached list is shown at once while the request runs; a cache that fails to parse
            // or lacks the warnings list is skipped.
            if (restoredList != null) {
                WarningModel data = null;
                try {
                    data = new Gson().fromJson(restoredList, WarningModel.class);
                } catch (JsonParseException e) {
                    // the load below replaces it
                }
                if (data != null && data.data != null && data.data.warnings != null) {
                    setWarningListAdapter(data);
                }
            }

            initConnection();

            // Enables the long-press menu that onContextItemSelected handles.
            registerForContextMenu(this.getListView());
        } catch (Exception e) {
            // Any exception in the steps above lands here. If it is thrown after initConnection
            // has enqueued the call, the callback will still hide the overlay again later.
            ErrorManager.showCouldNotLoadMyWarningsError(getActivity());
            statusRelativeLayout.hide(true);
            // Reactivate touch capabilities
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void initConnection() {
        TextUtils.join(",", PushQueue.getList(getActivity()).toArray());

        // Get last warning Id
        int lastWarningId = prefs.getInt("lastWarningId", 0);

        // Without a connection the else branch shows an error, and the cached list filled in
        // getContent stays on screen.
        if (DeviceInfo.getDataConnection(getActivity())) {
            new DeviceInfo(getActivity());
            // For example, a unique id of abc gives LAC-abc.
            String deviceId = "LAC-" + DeviceInfo.mUniqueId;
            // Zero means a full load that replaces the list; any other value means only newer
            // warnings are requested and merged.
            final int finalLast = lastWarningId;
            // Used only for the log; the request at the next call passes the same device id and
            // last id as arguments, for example did=LAC-abc&last=57.
            String queryString = "Warnings?did=" + deviceId + "&last=" + lastWarningId;
            if(DEVELOPER_MODE)
                Log.d("GET", queryString);

            getMyWarningsCall = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE).getMyWarnings1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, deviceId, lastWarningId);
            getMyWarningsCall.enqueue(new Callback<WarningModel>() {
                @Override
                public void onResponse(Call<WarningModel> call, Response<WarningModel> response) {
                    WarningModel result = null;
                    if (response != null && response.body() != null) {
                        result = response.body();
                    }

                    // Any failed HTTP status, a missing body, success false, or a body code of 0
                    // skips the merge and keeps the current list.
                    if (response == null || response.code() != CodeOneConstants.SUCCESS || result == null || !result.success || result.code == 0) {
                        // A body with code 0 gets no error dialog here; the hide after this branch
                        // still unblocks the window.
                        if (result == null || result.code != 0) {
                            //dismiss loading view if fragment is still attached
                            if (!isDetached()) {
                                statusRelativeLayout.hide(true);

                                // Reactivate touch capabilities
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                // A body code of 404 gets the no-device-id message; every other
                                // failure gets the general loading error.
                                if(result != null && result.code == 404)
                                    ErrorManager.showCustomMessageError(getActivity(), getString(R.string.error_general_title), getString(R.string.error_no_device_id), null);
                                else
                                    ErrorManager.showCustomMessageError(getActivity(), getString(R.string.error_general_title), getString(R.string.error_loading_warnings), null);
                            }
                        }
                    } else {
                        // Clear the list if we loaded all warnings
                        if (finalLast == 0) {
                            // A full load clears the static adapter and the cache before the new
                            // warnings are added.
                            NearMeFragment.clearList();
                        }
                        // Sort to show newest first
                        if (result.data.warnings.size() != 0) {
                            // Newest first: the comparator reverses the natural date order, and
                            // the warnings without a date go last.
                            Collections.sort(result.data.warnings, new Comparator<WarningModel.Warning>() {
                                @Override
                                public int compare(WarningModel.Warning lhs, WarningModel.Warning rhs) {
                                    if (lhs.getDateTime() != null && rhs.getDateTime() != null)
                                        return rhs.getDateTime().compareTo(lhs.getDateTime());

                                    // With lhs undated and rhs dated this returns 1, so lhs sorts
                                    // after rhs. Two undated warnings compare equal and, since
                                    // Collections.sort is stable, keep the server's order.
                                    return lhs.getDateTime() != null ? -1 : rhs.getDateTime() != null ? 1 : 0;
                                }
                            });
                        }
                        // A later load brings only the warnings above last: the ones shown stay
                        // after them, so the new adapter and the cache keep them too.
                        if (finalLast != 0 && getListAdapter() != null) {
                            // The earlier warnings are appended after sorting, so they are not
                            // re-sorted among the new ones.
                            result.data.warnings.addAll(((WarningListAdapter) getListAdapter()).getList());
                        }

                        for (WarningModel.Warning warning : result.data.warnings) {
                            // Clearing audio keeps it out of the JSON cached below.
                            if (warning.audio != null) {
                                warning.audio = null;
                            }
                            CodeOneConstants.convertPhenomenaTitleString(warning, getActivity());

                            // The current adapter is updated warning by warning; it is then
                            // replaced by a new adapter over the merged list.
                            if (getListAdapter() != null) {
                                // Update the list
                                ((WarningListAdapter) getListAdapter()).add(warning);
                                ((WarningListAdapter) getListAdapter()).notifyDataSetChanged();
                            }

                            // The stored id is reread on each pass, so it only rises. With 57
                            // stored and warnings 60, 58 and 70, it ends at 70, and the next
                            // request sends last=70. Appended older warnings never exceed it.
                            int previousId = prefs.getInt("lastWarningId", 0);
                            if (warning.aid > previousId) {
                                prefsEditor.putInt("lastWarningId", warning.aid);
                                prefsEditor.commit();
                            }
                        }

                        if (result.data.warnings != null) {
                            // The new adapter wraps the merged list, newest first, followed by the
                            // earlier entries.
                            setWarningListAdapter(result);
                        }

                        Gson gson = new Gson();
                        // The whole merged result is cached, so the next getContent shows it
                        // before its request returns.
                        String json = gson.toJson(result, WarningModel.class);
                        prefsEditor.putString(CodeOneConstants.SP_KEY_SAVED_LIST, json);
                        prefsEditor.commit();
                    }

                    // Runs after both the success and the failure branch, so on errors the overlay
                    // is hidden a second time.
                    statusRelativeLayout.hide(true);
                    // Reactivate touch capabilities
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onFailure(Call<WarningModel> call, Throwable e) {
                    //dismiss loading view unless the fragment cancelled the call on leaving
                    if (!call.isCanceled()) {
                        statusRelativeLayout.hide(true);
                        // Reactivate touch capabilities
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Network failures get the same general message as server-side errors.
                        ErrorManager.showCustomMessageError(getActivity(), getString(R.string.error_general_title), getString(R.string.error_loading_warnings), null);
                    }
                }
            });
        } else {
            ErrorManager.showNoConnectivityError(getActivity());
            statusRelativeLayout.hide(true);
            // Reactivate touch capabilities
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void onPause() {
        // Save the listview state in case there was a change by the user
        try {
            // The rebuilt model carries only data.warnings; for example, after one of five is
            // removed, the cache holds four. With no adapter set, getList throws and the catch
            // reports it silently.
            if (listStateChanged) {
                WarningModel model = new WarningModel();
                model.data = model.new AlertData();
                model.data.warnings = new ArrayList<>(((WarningListAdapter) getListAdapter()).getList());
                Gson gson = new Gson();
                String json = gson.toJson(model, WarningModel.class);
                prefsEditor.putString(CodeOneConstants.SP_KEY_SAVED_LIST, json);
                prefsEditor.commit();
                // Reset so later pauses skip the write until the list changes again.
                listStateChanged = false;
            }
        } catch (Exception e) {
            ErrorManager.silentError(getActivity());
        }

        super.onPause();
    }

    /**
     * Callers must pass a result whose data.warnings is non-null; the static mAdapter is replaced,
     * so clearList then acts on this adapter.
     */
    public void setWarningListAdapter(WarningModel result) {

        mAdapter = new WarningListAdapter(getActivity(), result.data.warnings);

        setListAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), WarningDetailActivity.class);
        // The detail screen receives the result type as an ordinal, the clicked position and the
        // serialized warning.
        intent.putExtra("type", CodeOneConstants.ResultType.NEARME.ordinal());
        intent.putExtra("position", position);
        Bundle extra = new Bundle();
        WarningModel.Warning warning = (WarningModel.Warning) l.getItemAtPosition(position);
        extra.putSerializable("Warning", warning);
        intent.putExtras(extra);
        getActivity().startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.near_me_delete, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position indexes the adapter; the cast holds for menus raised from the list view
        // registered in getContent.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.remove_item:
                WarningModel.Warning warning = (WarningModel.Warning) this.getListAdapter().getItem(info.position);
                ((WarningListAdapter) getListAdapter()).remove(warning);
                ((WarningListAdapter) getListAdapter()).notifyDataSetChanged();
                // Marks the list so onPause rewrites the cache without the removed warning.
                listStateChanged = true;
                return true;
            default:
                return false;
        }
    }

    /**
     * Does nothing until an adapter exists.
     */
    public static void clearList() {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            // Putting null removes the key, so the next getContent finds no cached list.
            prefsEditor.putString(CodeOneConstants.SP_KEY_SAVED_LIST, null);
            prefsEditor.commit();

            // Makes the next onPause cache the now empty list.
            listStateChanged = true;
        }
    }

    @Override
    public void onDestroy() {
        // A cancelled call answers onFailure, which leaves the views alone, so the window is made
        // touchable again here.
        if (getMyWarningsCall != null)
            getMyWarningsCall.cancel();
        // The flag is cleared whether or not a request was pending.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here too means a response arriving after detach takes the onFailure path,
        // whose isCanceled check skips the view work.
        if (getMyWarningsCall != null)
            getMyWarningsCall.cancel();
    }
}
