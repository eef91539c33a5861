/*
 * Lists a session's queue entries as cards, labelling each one as an empty slot, the current
 * user's own appointment, or another patient with its queue number. It keeps its own list, filled
 * through setQueueMembers. Only the user's own row shows a cancel button, and a tap on it passes
 * that entry to the CancelListener.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model.QueueMemberInfo;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {
    private Context context;
    private List<QueueMemberInfo> queueMembers;
    private CancelListener listener;

    public interface CancelListener {
        void onCancelClick(QueueMemberInfo queueMember);
    }

    public QueueAdapter(Context context, CancelListener listener) {
        this.context = context;
        this.listener = listener;
        queueMembers = new ArrayList<QueueMemberInfo>();
    }

    /**
     * Null leaves the current list in place; otherwise the contents are replaced by copying the
     * entries into the adapter's own list, so later changes to the caller's list don't alter it.
     */
    public void setQueueMembers(List<QueueMemberInfo> queueMembers) {
        if (queueMembers != null) {
            this.queueMembers.clear();
            notifyDataSetChanged();
            this.queueMembers.addAll(queueMembers);
            notifyDataSetChanged();
        }
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQueueViewHolder(parent, viewType);
    }

    public QueueViewHolder createQueueViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_card_item_appointment, parent, false);
        return new QueueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        bindQueueMember(holder, position);
    }

    public void bindQueueMember(QueueViewHolder holder, int position) {
        final QueueMemberInfo queueMember = queueMembers.get(position);
        // Every branch sets both the text and the cancel visibility because holders are recycled
        // and would otherwise keep another row's state; a user id of 0 marks an unbooked slot.
        if (queueMember.getUserId() == 0) {
            holder.nameText.setText("Empty Slot");
            holder.cancelButton.setVisibility(View.GONE);
        } else {
            // The row belongs to the logged-in user when the ids match; e.g. queue number 3 shows
            // "3. Your Appointment Queue" with the cancel button.
            if (queueMember.getUserId() == UserSession.getInstance().getUserId()) {
                holder.nameText.setText(queueMember.getQueueNumber() + ". Your Appointment Queue");
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onCancelClick(queueMember);
                    }
                });
            } else {
                holder.nameText.setText(queueMember.getQueueNumber() + ". Patient");
                holder.cancelButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return queueMembers.size();
    }

    /**
     * Holds the card's name text and cancel image, looked up once for each inflated view.
     */
    class QueueViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameText;
        private ImageView cancelButton;

        public QueueViewHolder(View view) {
            super(view);

            nameText = (CustomTextView) view.findViewById(R.id.txtPatientName);
            cancelButton = (ImageView) view.findViewById(R.id.imgBtnCancel);
        }
    }
}
