/*
 * Binds a list of User objects into data-binding rows, giving each row its user and one shared
 * click listener. The row's menu icon is tagged with its position so the shared listener can tell
 * rows apart, and getObjectAt maps that position back to a User. clear and addData change the
 * backing list and notify only the range they affect.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.databinding.ItemUsersBinding;
import com.belvilor.equipbid.models.User;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {
    private Context context;
    private List<User> userList;
    private View.OnClickListener listener;


    public UsersAdapter(Context context, List<User> userList,
                        View.OnClickListener listener) {
        this.context = context;
        this.userList = userList;
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemUsersBinding binding = ItemUsersBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new UserViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        User user = userList.get(position);
        holder.binding.setUser(user);
        holder.binding.setOnClick(listener);
        // The tag is the bind-time position, which getObjectAt turns back into the User.
        holder.binding.ivMenu.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Requires userList to be non-null.
        return userList.size();
    }


    /**
     * The size is read before clearing. With 5 users, removal of positions 0 through 4 is
     * notified.
     */
    public void clear() {
        int size = this.userList.size();
        userList.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * New users are appended. With 10 existing and 4 added, insertion of 4 rows at position 10 is
     * notified.
     */
    public void addData(List<User> list) {
        int previousIndex = userList.size();
        userList.addAll(list);
        notifyItemRangeInserted(previousIndex, list.size());
    }

    public User getObjectAt(int position) {
        return userList.get(position);
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        ItemUsersBinding binding;

        UserViewHolder(ItemUsersBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
