package com.bribedex.lifetronschatlib.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This class is a generic way of backing an Array with a RecyclerView. It can be used with
 * a Firebase database query and automatically updates the provided RecyclerView
 * whenever the database changes.
 * <p/>
 * To use this class in your app, subclass it passing in all required parameters and implement the
 * populateViewHolder method.
 */
public abstract class FirebaseListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * Log tag used by the default onError.
     */
    private static final String TAG = FirebaseListAdapter.class.getSimpleName();

    // The observed snapshots backing the list
    SnapshotList snapshots;
    // The view holder class instantiated for each row
    Class<VH> viewHolderClass;
    protected int layoutId;
    Class<T> modelClass;

    /**
     * Binds the adapter to the given list. The list's change listener is replaced here, so one
     * list should back one adapter.
     */
    FirebaseListAdapter(Class<T> modelClass, int layoutId, Class<VH> viewHolderClass, SnapshotList snapshots) {

        this.modelClass = modelClass;
        this.layoutId = layoutId;
        this.viewHolderClass = viewHolderClass;

        this.snapshots = snapshots;
        this.snapshots.setChangeListener(new SnapshotList.ChangeListener() {
            @Override
            public void onChanged(SnapshotList.ChangeListener.ChangeType type, int index, int oldIndex) {
                switch (type) {
                    case ADDED:
                        // Only insertions trigger onDataChanged. Changes, removals and moves do
                        // not.
                        notifyItemInserted(index);
                        onDataChanged();
                        break;
                    case CHANGED:
                        notifyItemChanged(index);
                        break;
                    case REMOVED:
                        notifyItemRemoved(index);
                        break;
                    case MOVED:
                        notifyItemMoved(oldIndex, index);
                        break;
                    default:
                        // A change type not handled above fails fast instead of leaving the view
                        // out of sync.
                        throw new IllegalStateException("Incomplete case statement");
                }
            }

            @Override
            public void onCancelled(DatabaseError e) {
                onError(e);
            }
        });
    }

    /**
     * @param modelClass   ChatMessage class type.
     * @param layout       Message item list layout file reference.
     * @param viewHolder   Chat ViewHolder.
     * @param ref          Chat query reference.
     */
    @SuppressWarnings("WeakerAccess")
    public FirebaseListAdapter(Class<T> modelClass, int layout, Class<VH> viewHolder, Query ref) {
        // Creates a new snapshot list observing the query.
        this(modelClass, layout, viewHolder, new SnapshotList(ref));
    }

    @SuppressWarnings("WeakerAccess")
    public void cleanup() {
        // Call this when the adapter is discarded so the list stops receiving database events.
        snapshots.cleanup();
    }

    @Override
    /**
     * Returns the number of items present in the list.
     */
    public int getItemCount() {
        return snapshots.size();
    }

    /**
     * Returns the item at the given position in the list.
     *
     * @param position the index of the item whose data we want within the adapter's
     *                 data set.
     * @return the item at the specified position.
     */
    @SuppressWarnings("WeakerAccess")
    public T getItem(int position) {
        com.google.firebase.database.DataSnapshot snapshot = snapshots.getSnapshot(position);
        return parseSnapshot(snapshot);
    }

    /**
     * This method parses the DataSnapshot into the requested type. You can override it in subclasses
     * to do custom parsing.
     *
     * @param snapshot the DataSnapshot to extract the model from
     * @return the model extracted from the DataSnapshot
     */
    protected T parseSnapshot(com.google.firebase.database.DataSnapshot snapshot) {
        return snapshot.getValue(modelClass);
    }

    /**
     * Returns the firebase reference of the item at the given position in the list.
     *
     * @param position the index of the item whose data we want within the adapter's
     *                 data set.
     * @return the Firebase reference of the item at the specified position.
     */
    @SuppressWarnings("WeakerAccess")
    public DatabaseReference getRef(int position) {
        return snapshots.getSnapshot(position).getRef();
    }

    /**
     * Returns an id derived from the key of the data snapshot at the given position in the list.
     *
     * @param position the index of the item whose data we want within the adapter's
     *                 data set.
     * @return the hash code of the snapshot key at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The id is the hash of the snapshot key, so two distinct keys can collide.
        return snapshots.getSnapshot(position).getKey().hashCode();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout id, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        try {
            // Call the constructor of the provided ViewHolder class
            Constructor<VH> constructor = viewHolderClass.getConstructor(new Class[]{View.class});
            return constructor.newInstance(view);
        } catch (NoSuchMethodException
                e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T model = getItem(position);
        populateViewHolder(holder, model, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout. Returning the layout id lets onCreateViewHolder inflate
        // it without a lookup.
        return layoutId;
    }

    /**
     * Each time the data at the given Firebase location changes, this method will be called for each item that needs
     * to be displayed. The first two arguments correspond to the {@code layout} and {@code modelClass} * constructor
     * arguments. The third argument is the item's position in the list.
     * <p/>
     * Your implementation should populate the view using the data contained in the model.
     *
     * @param viewHolder The view to populate
     * @param model      The object containing the data used to populate the view
     * @param position   The position in the list of the view being populated
     */
    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    /**
     * Called after an item has been added to the list.
     */
    @SuppressWarnings("WeakerAccess")
    protected abstract void onDataChanged();

    /**
     * onError should be overridden by your app to properly respond to a database error
     *
     * @param error the database error reported by the snapshot list
     */
    @SuppressWarnings("WeakerAccess")
    protected void onError(DatabaseError error) {
        // Logs the error as a warning. Subclasses should override this to respond to errors.
        Log.w(TAG, error.getMessage());
    }

}
