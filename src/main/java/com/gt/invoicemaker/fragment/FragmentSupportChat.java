/*
 * Shows one support conversation: it loads the message history from the server, then lets the user
 * send a text message or one picked image, and appends each message the server confirms to the
 * on-screen list. onCreateView runs initView first, because the progress dialog and prefs it
 * creates are used by every request, and then starts the history load. chatModelList is the data
 * behind ChatListAdapter, which is created only once some rows exist; later rows are added with
 * notifyDataSetChanged. The conversation's status decides whether the message input panel or the
 * reopen panel is visible, and any network failure leaves the screen for the invoice list.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.ChatListAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.ChatListModel;
import com.gt.invoicemaker.model.ChatModel;
import com.gt.invoicemaker.model.GetChatListResponse;
import com.gt.invoicemaker.model.SendChatModel;
import com.gt.invoicemaker.model.SendChatResponse;
import com.gt.invoicemaker.model.SupportListModel;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.widget.MyProgressDialog;
import com.nileshp.multiphotopicker.photopicker.activity.PickImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_OK;

public class FragmentSupportChat extends Fragment {

    /**
     * Set in onCreateView and released in onDestroyView, which clears the bound view fields again.
     */
    Unbinder unbinder;
    View rootView;
    @BindView(R.id.listViewChat)
    ListView listViewChat;
    @BindView(R.id.btnAttachment)
    ImageView btnAttachment;
    @BindView(R.id.btnSend)
    ImageView btnSend;
    @BindView(R.id.laySend)
    LinearLayout laySend;
    @BindView(R.id.editMessage)
    EditText editMessage;
    @BindView(R.id.lay_relative)
    RelativeLayout layRelative;
    @BindView(R.id.lay_reopen)
    RelativeLayout layReopen;
    ApplicationPrefs prefs;
    MyProgressDialog dialog;
    ChatListAdapter adapter;

    /**
     * The adapter is built over the list object this field points to at that moment, so later
     * appends reach the screen only while the field still points to that same object.
     */
    List<ChatModel> chatModelList = new ArrayList<>();

    /**
     * Taken from the fragment arguments and sent as support_id with every request.
     */
    private String supportId;
    private Home activity;
    private ChatListModel chatListModel;
    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult pair each answer with
     * its call.
     */
    private static final int REQUEST_GALLERY = 1001;
    private static final int PERMISSION_REQUEST_CODE = 201;
    private Uri mImageUri = null;
    /**
     * Written by onActivityResult and read by SendApiWithImage, which builds its file parts from
     * this list.
     */
    private ArrayList<String> pathList;
    private String ticket_status = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be Home, because onStart and onCreateView use its showUpButton and
        // toolbar_title.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showUpButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run before getChatListApi at the end of this method, since that call uses
        // dialog and prefs.
        rootView = inflater.inflate(R.layout.fragment_support_chat, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();

        // Without arguments, supportId stays null and both panels keep the visibility set in the
        // layout.
        if (getArguments() != null) {
            SupportListModel model = (SupportListModel) getArguments().getSerializable("model");
            supportId = model.getSupportId();
            ticket_status = model.getSupportStatus();
            // Case-insensitive, so "open" or "OPEN" shows the input panel; any other status shows
            // the reopen panel instead.
            if (ticket_status.equalsIgnoreCase("Open")) {
                layReopen.setVisibility(View.GONE);
                layRelative.setVisibility(View.VISIBLE);
            } else {
                layReopen.setVisibility(View.VISIBLE);
                layRelative.setVisibility(View.GONE);
            }
            activity.toolbar_title.setText("Ticket No. " + model.getTicketId());
        }

        getChatListApi();

        btnAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    SendApiWithoutImage();
                }
            }
        });

        // Reopening only swaps the panels on this screen; no request is sent.
        layReopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layReopen.setVisibility(View.GONE);
                layRelative.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

    /**
     * Rejects only an empty field; the check uses the untrimmed text.
     */
    private boolean isValid() {

        if (editMessage.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Please enter message.", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The picker is limited to exactly one image. Without permission, the request goes out, and a
     * grant in onRequestPermissionsResult calls this method again.
     */
    private void openGallery() {
        if (checkPermission()) {
            Intent in = new Intent(getActivity(), PickImageActivity.class);
            in.putExtra("KEY_LIMIT_MAX_IMAGE", 1);
            in.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
            startActivityForResult(in, REQUEST_GALLERY);
        } else {
            requestPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick returns here, so the switch below only ever sees RESULT_OK.
        if (resultCode != RESULT_OK)
            return;

        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                // The picker returns the chosen file paths as a string list under this key.
                pathList = bundle.getStringArrayList("KEY_DATA_RESULT");
                if (pathList != null && !pathList.isEmpty()) {
                    StringBuilder sb = new StringBuilder("");
                    // Each pass uploads the first path. With a single chosen path the loop runs
                    // once and sends one upload.
                    for (int i = 0; i < pathList.size(); i++) {
                        sb.append("Photo" + (i + 1) + ":" + pathList.get(i));
                        SendApiWithImage(pathList.get(0));
                        sb.append("\n");
                    }
                }
                break;
        }
    }

    /**
     * Storage write permission is the gate for opening the picker.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read; a denial does nothing, and the next attachment tap asks
        // again.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (accepted) {
                    openGallery();
                }
            }
        }
    }

    /**
     * Sends a multipart request: four text fields from the map plus one file part taken from
     * pathList.
     */
    private void SendApiWithImage(String uri) {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, RequestBody> map = new HashMap<>();

        // These are the same four fields the text-only and history requests send, here wrapped as
        // form-data parts.
        RequestBody version = RequestBody.create(MediaType.parse("multipart/form-data"), "android_6.0.6");
        RequestBody device_type = RequestBody.create(MediaType.parse("multipart/form-data"), "android");
        RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), prefs.getUserId());
        RequestBody supportIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), supportId);

        map.put("version", version);
        map.put("device_type", device_type);
        map.put("user_id", userId);
        map.put("support_id", supportIdBody);

        MultipartBody.Part[] fileToUpload = null;
        // Nothing is sent when pathList is empty.
        if (pathList != null && pathList.size() > 0) {
            fileToUpload = new MultipartBody.Part[pathList.size()];
            for (int i = 0; i < pathList.size(); i++) {
                File file = new File(pathList.get(i).toString());
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                // Each part uses field name chat_image and a file name built from the user id; for
                // user id 42, the first entry becomes "42_image1.jpg".
                fileToUpload[i] = MultipartBody.Part.createFormData("chat_image", prefs.getUserId() + "_" + "image" + (i + 1) + ".jpg", requestFile);
            }

            // Only the first picked image is sent
            Call<SendChatResponse> call = service.getSendChatWithImage(fileToUpload[0], map);
            call.enqueue(new Callback<SendChatResponse>() {
                @Override
                public void onResponse(Call<SendChatResponse> call, Response<SendChatResponse> response) {

                    dialog.dismiss();

                    // A row is added only when the HTTP call succeeds and the body's success flag
                    // is true; otherwise the dialog closes and the list stays unchanged.
                    if (response.isSuccessful() && response.body().getSuccess()) {
                        ChatModel chatModel = new ChatModel();
                        SendChatModel sendChatModel = response.body().getData();
                        chatModel.setChat(sendChatModel.getChat());
                        chatModel.setChatImage(sendChatModel.getChatImage());
                        chatModel.setCreatedAt(sendChatModel.getCreatedAt());
                        chatModel.setSupportId(sendChatModel.getSupportId());
                        // The sender id is the current user's id from prefs rather than a value
                        // from the response.
                        chatModel.setUserId(prefs.getUserId());

                        chatModelList.add(chatModel);

                        // The first row ever added may come from a send, so the adapter is created
                        // here if history left it null.
                        if (adapter == null) {
                            adapter = new ChatListAdapter(getActivity(), chatModelList);
                            listViewChat.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        scrollMyListViewToBottom();
                    }
                }

                @Override
                public void onFailure(Call<SendChatResponse> call, Throwable t) {

                    dialog.dismiss();

                    // On failure, the OK button replaces content_frame with the invoice list,
                    // leaving this conversation.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Alert")
                            .setMessage("Something went wrong! Please try again.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();

                                }
                            })
                            .create()
                            .show();
                }
            });
        }

    }

    /**
     * Sends the trimmed message text as a form field map, with the same identifying fields as the
     * other requests.
     */
    private void SendApiWithoutImage() {

        dialog.show();

        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("version", "android_6.0.6");
        params.put("device_type", "android");
        params.put("user_id", prefs.getUserId());
        params.put("support_id", supportId);
        params.put("chat", editMessage.getText().toString().trim());

        Call<SendChatResponse> call = service.getSendChatWithoutImage(params);
        call.enqueue(new Callback<SendChatResponse>() {
            @Override
            public void onResponse(Call<SendChatResponse> call, Response<SendChatResponse> response) {

                dialog.dismiss();

                if (response.isSuccessful() && response.body().getSuccess()) {
                    // The input is cleared only after the server confirms the message.
                    editMessage.setText("");
                    ChatModel chatModel = new ChatModel();
                    SendChatModel sendChatModel = response.body().getData();
                    chatModel.setChat(sendChatModel.getChat());
                    chatModel.setChatImage(sendChatModel.getChatImage());
                    chatModel.setCreatedAt(sendChatModel.getCreatedAt());
                    chatModel.setSupportId(sendChatModel.getSupportId());
                    chatModel.setUserId(prefs.getUserId());

                    chatModelList.add(chatModel);

                    if (adapter == null) {
                        adapter = new ChatListAdapter(getActivity(), chatModelList);
                        listViewChat.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    scrollMyListViewToBottom();
                }
            }

            @Override
            public void onFailure(Call<SendChatResponse> call, Throwable t) {

                dialog.dismiss();

                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();

                            }
                        })
                        .create()
                        .show();
            }
        });

    }

    /**
     * Posting defers the selection until the list has handled the new data. With 5 rows, row 4 is
     * selected, which scrolls the newest message into view.
     */
    private void scrollMyListViewToBottom() {
        listViewChat.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                listViewChat.setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * Fills chatModelList from the server. The rows are appended to the existing list when
     * attachments exist, and the list is replaced when there are none.
     */
    private void getChatListApi() {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);

        Map<String, String> params = new HashMap<>();
        params.put("version", "android_6.0.6");
        params.put("device_type", "android");
        params.put("user_id", prefs.getUserId());
        params.put("support_id", supportId);

        Call<GetChatListResponse> call = service.getChatList(params);
        call.enqueue(new Callback<GetChatListResponse>() {
            @Override
            public void onResponse(Call<GetChatListResponse> call, Response<GetChatListResponse> response) {

                dialog.dismiss();

                if (response.isSuccessful() && response.body().getSuccess()) {

                    chatListModel = response.body().getData();

                    if (chatListModel != null) {

                        // Attachments become image-only rows with empty text and the
                        // conversation's create date, placed before the messages; 2 files and 3
                        // messages give 5 rows, with the files at rows 0 and 1.
                        if (response.body().getData().getFiles().size() > 0) {

                            // Ticket attachments are shown first, followed by the chat messages
                            for (int i = 0; i < response.body().getData().getFiles().size(); i++) {
                                ChatModel chatModel = new ChatModel();
                                chatModel.setChat("");
                                chatModel.setChatImage(response.body().getData().getFiles().get(i).getFileName());
                                chatModel.setCreatedAt(response.body().getData().getCreateDate());
                                chatModel.setSupportId(response.body().getData().getFiles().get(i).getSupportId());
                                chatModel.setUserId(prefs.getUserId());

                                chatModelList.add(chatModel);
                            }

                            List<ChatModel> list = response.body().getData().getChat();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    chatModelList.add(list.get(i));
                                }
                            }

                            // The adapter and scroll are set up only if no earlier send has
                            // already created the adapter.
                            if (adapter == null) {
                                adapter = new ChatListAdapter(getActivity(), chatModelList);
                                listViewChat.setAdapter(adapter);
                                scrollMyListViewToBottom();
                            }

                        } else {
                            if (chatListModel.getChat() != null) {
                                // Replaces the field with the server's own list object, so an
                                // adapter created below works on that list.
                                chatModelList = chatListModel.getChat();
                            }

                            // An empty history leaves the list view without an adapter; the first
                            // successful send then creates one.
                            if (chatModelList != null && chatModelList.size() > 0) {
                                if (adapter == null) {
                                    adapter = new ChatListAdapter(getActivity(), chatModelList);
                                    listViewChat.setAdapter(adapter);
                                    scrollMyListViewToBottom();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetChatListResponse> call, Throwable t) {

                dialog.dismiss();

                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();

                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Creates the objects that every request depends on: the progress dialog and the preferences
     * holder that supplies the user id.
     */
    private void initView() {
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
