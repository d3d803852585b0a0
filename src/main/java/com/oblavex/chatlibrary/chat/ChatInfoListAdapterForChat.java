/*
 * Fills a list view from a private list of chat rows, with two view types so a recycled view
 * always has the matching left or right layout. A single MediaPlayer is shared by all rows, and
 * `playing` remembers by reference which bean it plays. Each redraw compares its row to `playing`,
 * so play() calls notifyDataSetChanged to swap the play and pause icons. addChatInfo,
 * setChatInfoList and setDataListPosition do not redraw the list, so callers follow them with
 * refresh().
 */
package com.oblavex.chatlibrary.chat;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblavex.chatlibrary.R;
import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;
import com.oblavex.chatlibrary.chat.db.UpdateDBForChat;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list: received messages on the left, mine on the right, text or voice bubbles with the
 * send state. Tapping a voice bubble plays it (tapping it again stops it); a received voice is marked
 * played once it starts playing.
 */
public class ChatInfoListAdapterForChat extends BaseAdapter {
    private final Context context;
    private final UpdateDBForChat db;
    private final List<ChatInfoBeanForChat> list = new ArrayList<>();
    private MediaPlayer player;
    /**
     * Compared with ==, so a bean swapped in by setDataListPosition does not show as playing, even
     * with the same content.
     */
    private ChatInfoBeanForChat playing;

    public ChatInfoListAdapterForChat(Context context, UpdateDBForChat db) {
        this.context = context;
        this.db = db;
    }

    public void addChatInfo(ChatInfoBeanForChat bean) {
        list.add(bean);
    }

    /** Shows a copy of the given rows. */
    public void setChatInfoList(ArrayList<ChatInfoBeanForChat> rows) {
        list.clear();
        list.addAll(rows);
    }

    /**
     * The position must already exist, or List.set throws IndexOutOfBoundsException.
     */
    public void setDataListPosition(int position, ChatInfoBeanForChat bean) {
        list.set(position, bean);
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Stops the voice being played. */
    public void stop() {
        // Setting player to null makes a second call do nothing. stop() does not redraw the list;
        // play() and the completion listener do that.
        if (player != null) {
            player.release();
            player = null;
        }
        playing = null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChatInfoBeanForChat getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "1" gives type 0 (received); any other value, null included, gives type 1 and the
        // right layout.
        return "1".equals(list.get(position).getChatComeFrom()) ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ChatInfoBeanForChat bean = list.get(position);
        boolean received = getItemViewType(position) == 0;
        // A recycled view keeps the previous row's text, icon and listener, so each one is set
        // again below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(received ? R.layout.chat_item_left : R.layout.chat_item_right,
                    parent, false);
        }
        ((TextView) view.findViewById(R.id.chat_time)).setText(bean.getChatSendTime());
        ((TextView) view.findViewById(R.id.chat_name)).setText(bean.getChatUserName());
        ImageView head = (ImageView) view.findViewById(R.id.chat_head);
        // Cancels a pending avatar load for the recycled view, so an earlier row's image cannot
        // arrive after this row's.
        ImageLoader.getInstance().cancelDisplayTask(head);
        head.setImageResource(R.drawable.header);
        if (bean.getChatHeadUrl() != null && bean.getChatHeadUrl().startsWith("http")) {
            ImageLoader.getInstance().displayImage(bean.getChatHeadUrl(), head);
        }
        TextView content = (TextView) view.findViewById(R.id.chat_content);
        boolean voice = "1".equals(bean.getChatType());
        String state = bean.getChatSendSuccess();
        TextView stateView = (TextView) view.findViewById(R.id.chat_state);
        if (voice) {
            content.setText(context.getString(R.string.chat_voice_len, bean.getChatLen()));
            content.setCompoundDrawablesWithIntrinsicBounds(bean == playing ? android.R.drawable.ic_media_pause
                    : android.R.drawable.ic_media_play, 0, 0, 0);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(bean);
                }
            });
        } else {
            content.setText(bean.getChatContent());
            // Clears the icon and click listener left over from a recycled voice row.
            content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            content.setOnClickListener(null);
        }
        if (received) {
            // For example, a received text with state "0" shows no label, and a received voice
            // with state "0" shows the unplayed label.
            stateView.setText(voice && "0".equals(state) ? context.getString(R.string.chat_unplayed) : "");
        } else {
            // A state of "1", null or any other value shows no label.
            stateView.setText("0".equals(state) ? context.getString(R.string.chat_sending)
                    : "-1".equals(state) ? context.getString(R.string.chat_failed) : "");
        }
        return view;
    }

    private void play(ChatInfoBeanForChat bean) {
        // Read before stop() clears `playing`. Tapping the playing bubble stops it and does not
        // restart it; tapping another bubble stops the old voice and starts the new one.
        boolean same = bean == playing;
        stop();
        if (!same) {
            try {
                player = new MediaPlayer();
                player.setDataSource(bean.getChatContent());
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stop();
                        notifyDataSetChanged();
                    }
                });
                // prepare() blocks on the click thread. If setDataSource, prepare or start throws,
                // stop() releases the player and `playing` stays null.
                player.prepare();
                player.start();
                playing = bean;
            } catch (Exception e) {
                e.printStackTrace();
                stop();
            }
            // `playing == bean` holds only after a successful start, so a file that fails to play
            // is not marked read. The update sets isread to "1" on the row whose messageid equals
            // srcTokenID.
            if (playing == bean && "1".equals(bean.getChatComeFrom()) && "0".equals(bean.getChatSendSuccess())) {
                bean.setChatSendSuccess("1");
                ContentValues cv = new ContentValues();
                cv.put("isread", "1");
                db.updateDataToBases(ChatOffLineInfoForChat.class, cv, new String[]{bean.getSrcTokenID()},
                        new String[]{"messageid"});
            }
        }
        // Redraws in every case, so the icons and the unplayed label show the new state.
        notifyDataSetChanged();
    }
}
