package com.melvonex.myshoppinglist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.melvonex.myshoppinglist.helper.OnStartDragListener;
import com.melvonex.myshoppinglist.helper.SimpleItemTouchHelperCallback;

/**
 * The shopping list screen. The adapter reads the database only when it is built, so the list is
 * rebuilt after an add and whenever the screen comes back, such as from Settings with a new font.
 */
public class MainActivity extends AppCompatActivity implements OnStartDragListener {
    DatabaseHandler db;
    private RecyclerView recyclerView;
    private ItemTouchHelper mItemTouchHelper;
    private EditText additem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        db = new DatabaseHandler(this);
        additem = findViewById(R.id.additem);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.addbutton).setOnClickListener(v -> addItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadList();
    }

    private void loadList() {
        RecyclerListAdapter adapter = new RecyclerListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * An empty name and a name already in the list are refused. A new item is not struck, and with
     * a uid stored it is also written to the remote copy as the adapter writes it.
     */
    private void addItem() {
        String name = additem.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(this, getString(R.string.enter_item), Toast.LENGTH_SHORT).show();
        } else if (db.getlistduplicatecheck(name) != 0) {
            Toast.makeText(this, getString(R.string.already_in_list), Toast.LENGTH_LONG).show();
        } else {
            db.addlist(name);
            SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
            String perfuid = prefs.getString("uid", "");
            if (!perfuid.equals("")) {
                FirebaseDatabase.getInstance().getReference("items/" + perfuid + "/" + name).setValue(new Items("no"));
            }
            additem.setText("");
            loadList();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, AppSettings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
