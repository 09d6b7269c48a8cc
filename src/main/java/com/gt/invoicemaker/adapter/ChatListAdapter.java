/*
 * Renders a chat thread in a list, using a left-hand layout and the label "Support Team" for
 * messages whose user id is "0", and a right-hand layout with the username stored in
 * ApplicationPrefs for all other messages. Each row shows text, an image, or both, and the two
 * containers are switched on or off depending on whether the message and image strings are empty.
 * On API levels above KITKAT_WATCH, images load through Picasso. On older devices the adapter
 * downloads the bytes with Retrofit, writes them to external storage in an AsyncTask through
 * writeResponseBodyToDisk, and then decodes the file into the row. One progress dialog is shared
 * by every download.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.ChatModel;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.widget.FullImagePopup;
import com.gt.invoicemaker.widget.MyProgressDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mInflater;
    /**
     * One dialog instance serves all rows, so downloads that overlap on older devices show and
     * dismiss the same dialog.
     */
    MyProgressDialog dialog;
    /**
     * The caller's list is kept by reference, so the caller must call notifyDataSetChanged after
     * changing it.
     */
    List<ChatModel> chatModelList;
    /**
     * Supplies the username shown on the user's own messages.
     */
    private final ApplicationPrefs prefs;

    public ChatListAdapter(Context context, List<ChatModel> chatModelList) {
        this.context = context;
        this.chatModelList = chatModelList;
        mInflater = LayoutInflater.from(context);
        dialog = new MyProgressDialog(this.context);
        prefs = ApplicationPrefs.getInstance(context);
    }

    @Override
    public int getViewTypeCount() {
        // There are two row layouts, and the list keeps a separate recycle pool for each view
        // type. A convertView passed to getView therefore always has the layout that its position
        // needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This must match the user-id test that getView uses to choose the binding branch; if the
        // two disagreed, a row would be bound into the other side's layout.
        if (chatModelList.get(position).getUserId().equalsIgnoreCase("0"))
            return 0;
        else
            return 1;
    }

    @Override
    public int getCount() {
        return chatModelList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, and getItemId always returns 0, so click handling must
        // read the ChatModel from the list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatHolder chatHolder;
        final ChatModel chatModel = chatModelList.get(position);
        View mCurrentView;
        // The holder caches the six child views once per inflated row, so a recycled row is
        // rebound without calling findViewById again.
        if (convertView == null) {
            chatHolder = new ChatHolder();
            if (getItemViewType(position) == 0) {
                mCurrentView = mInflater.inflate(R.layout.lay_chat_message_left, null);
            } else {
                mCurrentView = mInflater.inflate(R.layout.lay_chat_message_right, null);
            }
            chatHolder.txtUsername = mCurrentView.findViewById(R.id.txtUsername);
            chatHolder.txtDateTime = mCurrentView.findViewById(R.id.txtDateTime);
            chatHolder.txtMessage = mCurrentView.findViewById(R.id.txtMessage);
            chatHolder.imgChatList = mCurrentView.findViewById(R.id.imgChatList);
            chatHolder.layChatImage = mCurrentView.findViewById(R.id.layChatImage);
            chatHolder.layChatText = mCurrentView.findViewById(R.id.layChatText);
            mCurrentView.setTag(chatHolder);
        } else {
            mCurrentView = convertView;
            chatHolder = (ChatHolder) mCurrentView.getTag();
        }
        // Each branch sets every visibility it depends on, because the view may have been recycled
        // from a text-only row or from an image row.
        if (chatModel.getUserId().equalsIgnoreCase("0")) {
            // getChatImage and getChat must be non-null: empty strings, not null, mark a missing
            // part. A null would throw on equalsIgnoreCase.
            if (chatModel.getChatImage().equalsIgnoreCase("")) {
                chatHolder.layChatImage.setVisibility(View.GONE);
                chatHolder.imgChatList.setVisibility(View.GONE);
                chatHolder.layChatText.setVisibility(View.VISIBLE);
                chatHolder.txtMessage.setText(chatModel.getChat());
            } else {
                if (!chatModel.getChat().equalsIgnoreCase("")) {
                    chatHolder.layChatText.setVisibility(View.VISIBLE);
                    chatHolder.txtMessage.setText(chatModel.getChat());
                } else {
                    chatHolder.layChatText.setVisibility(View.GONE);
                }
                chatHolder.layChatImage.setVisibility(View.VISIBLE);
                chatHolder.imgChatList.setVisibility(View.VISIBLE);

                String downloadUrl;
                String imgUrl1 = chatModel.getChatImage();
                // Only spaces are escaped, so "my photo.png" becomes "my%20photo.png". Support
                // images are used as complete URLs, unlike user images below, which get a prefix.
                imgUrl1 = imgUrl1.replace(" ", "%20");
                downloadUrl = imgUrl1;

                // KITKAT_WATCH is API 20, so API 21 and newer take the Picasso path, and older
                // devices go through the manual download below.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    // Picasso cancels any earlier request bound to the same ImageView, so a
                    // recycled row does not later receive the previous row's image.
                    Picasso.get().load(downloadUrl).into(chatHolder.imgChatList);
                } else {
                    // The cache file is named by list position, so loading the same position again
                    // replaces the same file. writeResponseBodyToDisk creates the folder if it is
                    // missing.
                    final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/InvoiceMaker", "chatfile" + position);
                    // The holder is copied into a final local so that the asynchronous callbacks
                    // can reach the row's ImageView.
                    final ChatHolder itemHolder = chatHolder;
                    // The dialog is dismissed in both onResponse and onFailure, so it comes down
                    // whether or not the request succeeds.
                    dialog.show();
                    RetrofitFactory.getServiceInstance(ApiService.class).downloadFileWithDynamicUrlAsync(downloadUrl).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            // The dialog is dismissed here and shown again in onPreExecute, so it
                            // stays up while the body is written to disk.
                            dialog.dismiss();
                            if (response.isSuccessful()) {
                                Log.d("tag", "server contacted and has file");

                                // Streaming the whole body to disk runs off the main thread.
                                // onPostExecute runs back on the main thread, where the ImageView
                                // may be touched.
                                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        dialog.show();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        boolean writtenToDisk = writeResponseBodyToDisk(response.body(), file);
                                        Log.d("tag", "file download was a success? " + writtenToDisk);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        dialog.dismiss();
                                        // The write result is only logged. The bitmap is set
                                        // whenever the file exists, and decodeFile yields null for
                                        // data it cannot decode.
                                        if (file.exists()) {
                                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                            itemHolder.imgChatList.setImageBitmap(bitmap);
                                        }
                                    }
                                };

                                task.execute();
                            } else {
                                // An HTTP error status leaves the image view unchanged; the dialog
                                // was already dismissed above.
                                Log.d("tag", "server contact failed");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            dialog.dismiss();
                        }
                    });
                }
                // The popup receives the raw image string, not the escaped URL built above.
                chatHolder.imgChatList.setOnClickListener(view -> new FullImagePopup(context, chatModel.getChatImage()).show());
            }
            // The label is set after the content, so it applies to text rows and image rows alike.
            chatHolder.txtUsername.setText("Support Team");
        } else {
            if (chatModel.getChatImage().equalsIgnoreCase("")) {
                chatHolder.layChatImage.setVisibility(View.GONE);
                chatHolder.imgChatList.setVisibility(View.GONE);
                chatHolder.layChatText.setVisibility(View.VISIBLE);
                chatHolder.txtMessage.setText(chatModel.getChat());
            } else {
                if (!chatModel.getChat().equalsIgnoreCase("")) {
                    chatHolder.layChatText.setVisibility(View.VISIBLE);
                    chatHolder.txtMessage.setText(chatModel.getChat());
                } else {
                    chatHolder.layChatText.setVisibility(View.GONE);
                }
                chatHolder.layChatImage.setVisibility(View.VISIBLE);
                chatHolder.imgChatList.setVisibility(View.VISIBLE);
                String downloadUrl;
                String imgUrl1 = chatModel.getChatImage().replace(" ", "%20");
                // User images are joined to CHAT_IMAGE_PREFIX_PATH after their spaces are escaped,
                // so "a b.jpg" becomes the prefix followed by "a%20b.jpg".
                imgUrl1 = Constants.CHAT_IMAGE_PREFIX_PATH + imgUrl1;
                downloadUrl = imgUrl1;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    // fit() scales the image to the ImageView's measured size, and the default
                    // user image is shown while the download is in progress.
                    Picasso.get().load(downloadUrl).fit().placeholder(R.drawable.user_default_image).into(chatHolder.imgChatList);
                } else {
                    // This is the same download-to-disk path as in the support branch, but it uses
                    // the prefixed URL and the same per-position file name.
                    final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/InvoiceMaker", "chatfile" + position);
                    final ChatHolder itemHolder = chatHolder;
                    dialog.show();
                    RetrofitFactory.getServiceInstance(ApiService.class).downloadFileWithDynamicUrlAsync(downloadUrl).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            dialog.dismiss();
                            if (response.isSuccessful()) {
                                Log.d("tag", "server contacted and has file");

                                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        dialog.show();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        boolean writtenToDisk = writeResponseBodyToDisk(response.body(), file);
                                        Log.d("tag", "file download was a success? " + writtenToDisk);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        dialog.dismiss();
                                        if (file.exists()) {
                                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                            itemHolder.imgChatList.setImageBitmap(bitmap);
                                        }
                                    }
                                };

                                task.execute();
                            } else {
                                Log.d("tag", "server contact failed");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            dialog.dismiss();
                        }
                    });
                }
                // As in the support branch, the popup gets the unprefixed, unescaped image string.
                chatHolder.imgChatList.setOnClickListener(view -> new FullImagePopup(context, chatModel.getChatImage()).show());
            }
            // The user's own messages show the username saved in preferences.
            chatHolder.txtUsername.setText(prefs.getUsername());
        }
        try {
            String createdAt = chatModel.getCreatedAt();
            // createdAt is expected as "yyyy-MM-dd HH:mm:ss" and is shown again in the app's
            // selected date pattern with the time appended. Any failure, including a null string,
            // clears the text so that a recycled row shows no old date.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
            String date2 = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED + " HH:mm:ss").format(date);

            chatHolder.txtDateTime.setText(date2);
        } catch (Exception e) {
            e.printStackTrace();
            chatHolder.txtDateTime.setText("");
        }
        return mCurrentView;
    }

    /**
     * Holds one row's child views. It is stored as the row's tag so a recycled view can be rebound
     * without lookups.
     */
    class ChatHolder {
        TextView txtUsername, txtDateTime, txtMessage;
        ImageView imgChatList;
        LinearLayout layChatImage, layChatText;
    }

    /**
     * Returns true only after the whole body has been copied and flushed. Any IOException,
     * including one raised while creating the file or closing a stream, yields false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        try {
            // Both callers build the file from a directory and a name, so getParentFile is not
            // null here.
            file.getParentFile().mkdirs();

            // Any earlier download under the same name is removed before the new file is created.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The body is copied in chunks of at most 4096 bytes; a 10000-byte body could
                // arrive as 4096 + 4096 + 1808 before read returns -1.
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown, so the progress log may read "of
                // -1".
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("tag", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // The stream is flushed before success is reported, so onPostExecute decodes a
                // complete file.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed whether the copy succeeds or fails. An IOException
                // thrown while closing is caught by the outer handler, which turns even a finished
                // copy into false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }

        } catch (IOException e) {
            return false;
        }
    }

}
