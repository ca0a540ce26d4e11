/*
 * Shows every row of one SQLite table as a hand-drawn grid that scrolls in both directions, with
 * dialogs to add, edit, delete and clear records. loadRecords queries the table, sizes each column
 * to its widest header or value, and stacks TableRowData rows at fixed heights; parseColumns reads
 * each column's type and constraints from the table's create statement. onDraw paints a gray
 * header that gets only the horizontal scroll offset and the rows below it. onTouchEvent turns
 * drags into scroll offsets and short taps into a row selection. Delete, edit and clear work only
 * on that selected row.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltador.box.R;
import com.raltador.box.ui.AndCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableView extends View {
	/**
	 * Maps each column name to its type word in lower case as parseColumns found it, for example
	 * varchar for varchar(20); a column not found in the create text gets no entry.
	 */
	Map columnTypes = new HashMap();
	/**
	 * Maps a column name to the string "false" when its definition says not null, and to "true"
	 * otherwise.
	 */
	Map notNullColumns = new HashMap();

	Paint paint = new Paint();
	/**
	 * Where the finger went down; a release within 5 px of this point on both axes counts as a
	 * tap.
	 */
	private float downX = 0, downY = 0;
	// Where the last move event was, so each move scrolls by the distance since the one before
	private float lastX = 0, lastY = 0;
	
	private float scrollX;
	private float scrollY;
	// the pixel width of the widest row
	float contentWidth = 0;
	//the total pixel height of the rows
	float contentHeight = 0;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Height left for rows below the header; onDraw recomputes it on every pass, so it is 0 before
	 * the first draw, and the vertical scroll limit uses the value from the last draw.
	 */
	private float visibleHeight = 0;
	float textHeight;
	/**
	 * cellPaddingX appears only in vertical measures: each row's height, the line drawn above a
	 * row and the vertical scroll limit. Horizontal spacing comes from the fixed 10 px added to
	 * each column width.
	 */
	float cellPaddingX = 6;
	float cellPaddingY = 6;
	private float headerHeight = 0;
	/**
	 * Starts at 0, so the first row is highlighted before any tap, while selectedRow stays null
	 * and delete, edit and clear return without acting until a tap hits a row.
	 */
	private int selectedIndex = 0;
	TableRowData selectedRow = null;
	
	 /**
	  * columnNames and columnWidths are parallel arrays indexed by cursor column; a null column
	  * name is stored as the empty string.
	  */
	 String [] columnNames;
	 float[] columnWidths;
	//contains an ArrayList to maintain the order of the rows
     List records; 
	
	String tableName = null;
	private String createSql = null; 
	String databasePath = null;
	private TableRowData touchedRow;
	private boolean primaryKeyFound;
	private String primaryKeyColumn;
	
	/**
	 * Loads the table at once, before the view has been measured, so loadRecords compares
	 * contentWidth against a viewWidth of 0.
	 */
	public TableView(Context context, String table, String createSql, String dbPath) {
		
		super(context);
		this.tableName = table;
	
		this.createSql = createSql;
		this.databasePath = dbPath;
				
		int orientation = getContext().getResources().getConfiguration().orientation;
		
		loadRecords(orientation);
	}
	
	/**
	 * Hit-tests only the vertical position, shifted by scrollY into content coordinates. A row
	 * matches between its top and top plus height. For example, scrollY
	 * 30 and tap y 40 give 70, which falls inside a row spanning 52 to 80. On a miss, selectedRow
	 * ends null and selectedIndex keeps its old value.
	 */
	private void handleTap(float tapX, float tapY) {
		for (int i = 0; i < records.size(); i++) {
			selectedRow = (TableRowData) records.get(i);
			// Rows are tested in list order, which runs top to bottom, so the first row whose span
			// contains the point wins; at y 52, where one row ends and the next begins, the upper
			// row is chosen.
			if (selectedRow.getTop() <= tapY + scrollY && selectedRow.getTop() + selectedRow.getHeight() >= tapY + scrollY){
				selectedIndex = i;
				invalidate();
				this.showContextMenu();
				return;
			}
			selectedRow = null;
		}
		
	}
	
	private boolean isEmpty(String s) {
		return (s == null || "".equals(s));
	}
	
	/**
	 * Works on the lowercased text between the first "(" and the last ")" of createSql, looking
	 * the column names up in lower case. It overwrites createSql with that text.
	 */
	private void parseColumns() {
		if (this.createSql == null || "".equals(this.createSql)) {
			return;
		}
		//To minimize the case sensitiveness
		this.createSql = this.createSql.toLowerCase();
		// Example: create table t (_id integer primary key, name varchar(20) not null) is cut to
		// _id integer primary key, name varchar(20) not null, because the cut uses the first open
		// and the last close parenthesis, so the inner (20) survives.
		int ndx = this.createSql.indexOf("(");
		if (ndx >= 0) {
			this.createSql = this.createSql.substring(ndx + 1);
		}
		ndx = this.createSql.lastIndexOf(")");
		if (ndx >= 0) {
			this.createSql = this.createSql.substring(0, ndx);
		}
		for (int i = 0; i < columnNames.length; i++) {
			String col = columnNames[i];
			// createSql is lowercased, so the name is too.
			int colNdx = this.createSql.indexOf(col.toLowerCase());
			if (colNdx < 0) { 
				continue;
			}
			
			// The comma is searched from the column name onward, so the definition of _id is _id
			// integer primary key.
			ndx = this.createSql.substring(colNdx).indexOf(",");
			// A definition ends at the comma after the column name; the last one has none and
			// runs to the end.
			if (ndx < 0) {
				ndx = this.createSql.length() - colNdx;
			}
			if (ndx <= 0) {
			    continue;
			}
			//Leave out everything except for the column type 
			
			String colDef = this.createSql.substring(colNdx, colNdx + ndx)
			.replace(col.toLowerCase(), "").trim();
			// For name, removing the name and trimming leaves varchar(20) not null; the type is
			// its first word with any size in parentheses cut off, which gives varchar.
			String colType = colDef;
			int position = colType.indexOf(" ");
			if (position > 0) {
				colType = colType.substring(0, position);
			}
		    position = colType.indexOf("(");
			if (position >= 0) {
				colType = colType.substring(0, position);
			}
			this.columnTypes.put(this.columnNames[i], colType);
			
			// If more than one definition contains primary key, the last such column is the one
			// kept.
			if (colDef.indexOf("primary key") >= 0) {
				primaryKeyColumn = columnNames[i];
				primaryKeyFound = true;
			}
		    if (colDef.indexOf("not null") >= 0) {
		    	//set the flag to the opposite for future use
				this.notNullColumns.put(this.columnNames[i], "false");
			} else {
				this.notNullColumns.put(this.columnNames[i], "true");
			}
		}
	}
    
	/**
	 * Deletes by the selected row's name, the _id value that loadRecords read from the first
	 * column; a row without one gets a toast. The row leaves the list only when the delete removed
	 * something, and an error is only logged.
	 */
	public void deleteSelectedRecord() {
		if (selectedRow == null){
			return;
		}
    	if (isEmpty(selectedRow.getName())) {
    		Toast.makeText(getContext(), R.string.can_not_deleted_this_record, Toast.LENGTH_SHORT).show();
    		return;
    	}

    	try {
    		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
			int result = database.delete(tableName, "_id=" + selectedRow.getName(), null);
			database.close();
			if (result > 0) {
				records.remove(selectedRow);
			}
			invalidate();
		} catch (Exception ex) {
			Log.e("Exception", "Exception deleteRecord", ex);
		}
    }
    
    /**
     * Rebuilds columns, widths and row positions from scratch. Any exception is logged, the cursor
     * and database are closed, and the view still redraws with whatever was loaded so far.
     */
    public void loadRecords(final int orientation) {
   	 SQLiteDatabase database = null;
   	 Cursor cursor = null;
   	 try {   		 
   		 records = new ArrayList();
    		 
    		 // Line height is the font metrics' bottom minus top, and it sets every row's height.
    		 textHeight = (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
    		 contentHeight = 0;
    		 contentWidth = 0;
    		 
    		 if (this.tableName != null && this.databasePath != null && this.createSql != null) {
			
			database = 
				SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
			cursor = database.query(tableName, null, null, null, null, null, null);
			int count = 0;
			if (cursor != null) {
				count = cursor.getColumnCount();
				columnNames = new String[count];
				this.columnWidths = new float[count];
				String title;
				float titleWidth;
				for (int i = 0; i < count; i++) {
					//loading names of the columns				
					title = cursor.getColumnName(i);
				
					columnNames[i] = title == null? "" : title;					
					// A column starts as wide as its header plus 10 px. The loop below grows it
					// to the widest value plus 10.
					titleWidth = this.paint.measureText(title) + 10;
					columnWidths[i] = titleWidth;   		
					
				}
				parseColumns();
				// Rows start below a band of textHeight + cellPaddingY + 2; with textHeight 16 and
				// padding 6, the first row's top is 24.
				contentHeight = textHeight + cellPaddingY + 2;
				
			}
			if (cursor != null && cursor.moveToFirst()) {
				String colName;
				TableRowData row;
				String colValue;
				float columnWidth;			
				count = cursor.getCount();
				for (int j = 0; j < count; j++){
					row = new TableRowData(columnNames.length);
					for (int i = 0; i < columnNames.length; i++) {
			    		colName = cursor.getColumnName(i);
			    		// Blob columns show a fixed placeholder string in place of their content;
			    		// the match works because parseColumns stores types in lower case.
			    		if("blob".equals((String)columnTypes.get(colName))) {
			    			colValue = getContext().getString(R.string.binary_array);
			    		}
			    		else {
			    			colValue = cursor.getString(i);
			    		}
			    		
			    		// A row gets a name only when the first column is _id; delete, edit and
			    		// clear need that name and refuse any row without it.
			    		if (i == 0 && colName != null && "_id".equals(colName)){
			    		   row.setName(colValue);			    			 
			    		}
			    		colValue = colValue == null? "" : colValue;
						columnWidth = paint.measureText(colValue) + 10;
			    		if (columnWidth > columnWidths[i]) {
			    			columnWidths[i] = columnWidth;
			    		}
			    		row.setValueAt(i, colValue);			    		
			    	}
					row.setLeft(0);
					row.setTop(contentHeight);	
					// Each row is cellPaddingX + textHeight + cellPaddingY tall, which is 28 px
					// with the numbers above, so tops run 24, 52, 80 and contentHeight grows by
					// the same step.
					row.setHeight(cellPaddingX + textHeight + cellPaddingY);
					row.setWidth(contentWidth);
					records.add(row); 
					contentHeight += cellPaddingX + textHeight + cellPaddingY;
					cursor.moveToNext();						
				}										
			}
			if (cursor != null && (!cursor.isClosed())) {
				cursor.close();
			}
			if (database != null && (database.isOpen())) {
				database.close();
			}
    		 }
		    
		    // Total width is the sum of the final column widths, each at least its header width
		    // plus 10 px.
		    for (int q = 0; q < columnWidths.length; q++) 
		    {
		    	contentWidth += columnWidths[q];
		    }
		    
		    // This keeps the horizontal scroll limit, contentWidth - viewWidth, at 0 or above once the
		    // view has its size; viewWidth stays 0 until the first onSizeChanged, and the touch
		    // handler never scrolls below 0.
		    if (contentWidth < viewWidth) {
		    	contentWidth = viewWidth;
		    }
			
  		} catch (Exception ex) {
       	Log.e("TableView", "initView", ex);
       	// A failed read still lets go of the cursor and the database.
       	if (cursor != null && (!cursor.isClosed())) {
       		cursor.close();
       	}
       	if (database != null && (database.isOpen())) {
       		database.close();
       	}
       }
   		invalidate();		
    }
    
    /**
     * Refuses unless a tapped row with an _id name exists; it then deletes every row with _id
     * above 0, and empties the list and content size only if at least one row was removed. A
     * database error shows a failure toast.
     */
    public void clearAllRecords() {
    	if (selectedRow == null){
    		return;
    	}
    	if (isEmpty(selectedRow.getName())) {
    		Toast.makeText(getContext(), R.string.can_not_clear_all_the_records, Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if (tableName == null || databasePath == null) {
    		Toast.makeText(getContext(), R.string.can_not_clear_all_the_records, Toast.LENGTH_SHORT).show();
    		return;
    	}

		try {
    		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
			int result = database.delete(tableName, "_id>0", null);
			database.close();
			if (result > 0) {
				records.clear(); 
				contentWidth = 0;
				contentHeight = 0;
				invalidate();
				Toast.makeText(getContext(), R.string.successfully_clear_all_the_records, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Log.e("TableView", "TableView clearRecord", ex);
			Toast.makeText(getContext(), R.string.Failed_to_clear_all_the_records, Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Adds a label and an input for each column except _id and blob columns; text columns get a
     * text keyboard, and every other column, including one with no parsed type, gets a numeric
     * one. A table whose first column is not _id gets a toast and no dialog. Each input's view id
     * is its column index.
     */
    public void showAddRecordDialog() {
    	LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.sqliterecordlayout, null);
        final LinearLayout layout = (LinearLayout)view.findViewById(R.id.id_recordlayout);	
        
        EditText edit;
        String colName;
        String colType;
        TextView label; 
        for (int i = 0; i < columnNames.length; i++) {
        	colName = columnNames[i];
        	if (i == 0 && !"_id".equals(colName)) {
        		//When the first column is not the _id column
        		Toast.makeText(getContext(), R.string.this_table_is_used_to_manage_other_tables, Toast.LENGTH_SHORT).show();
        		return;
        	}
        	if ("_id".equals(colName)) {
        		continue;
        	}
        	edit = new EditText(getContext());
        	colType = (String)this.columnTypes.get(colName);
	        if ("text".equalsIgnoreCase(colType)) {
	        	edit.setInputType(InputType.TYPE_CLASS_TEXT);
	        } else if("blob".equalsIgnoreCase(colType)) {
	        	continue;
	        } else {
	        	edit.setInputType(InputType.TYPE_CLASS_NUMBER);
	        }
	        label = new TextView(getContext());
	        label.setText(colName);
	        edit.setId(i);
	        layout.addView(label);
	        layout.addView(edit);
        }

		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(R.string.add_a_record);
		dialog.setView(view);
		dialog.setPositiveButton(R.string.ok, new InsertRecordListener(this, layout));
		dialog.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
		dialog.show();        	 	
    }
    
    /**
     * Needs a tapped row with an _id name; a tapped row without one gets a toast, and with no
     * tapped row the method returns silently. The fields are the same as in the add dialog but are
     * filled with the row's current values by column index.
     */
    public void showEditRecordDialog() {
	 	if (selectedRow == null || selectedRow.getName() == null) {
	 		if (selectedRow != null && selectedRow.getName() == null) {
	          Toast.makeText(getContext(), R.string.this_table_is_used_to_manage_other_tables, Toast.LENGTH_SHORT).show();
	        }
			return;
		}
    	LayoutInflater factory = (LayoutInflater) getContext()
    								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.tablerecordlayout, null);
        final LinearLayout layout = (LinearLayout)view.findViewById(R.id.id_recordlayout);	
        
        EditText edit;
        String colName;
        String value;
        String colType;
        TextView label; 
        for (int i = 0; i < columnNames.length; i++) {
        	colName = columnNames[i];
        	if ("_id".equals(colName)) {
        		continue;
        	}
	        edit = new EditText(getContext());
	        colType = (String)this.columnTypes.get(colName);
	        if ("text".equalsIgnoreCase(colType)) {
	        	edit.setInputType(InputType.TYPE_CLASS_TEXT);
	        } else if("blob".equalsIgnoreCase(colType)) {
	        	continue;
	        } else {
	        	edit.setInputType(InputType.TYPE_CLASS_NUMBER);
	        }
	        label = new TextView(getContext());
	        label.setText(columnNames[i]);
        	value = selectedRow.getValues()[i];
	        edit.setText(value);
	        edit.setId(i);
	        layout.addView(label);
	        layout.addView(edit);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.edit_this_record);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.ok, new RecordSaveListener(this, layout));
        dialog.setNegativeButton(R.string.cancel, new EditDialogNoOpListener(this));
        dialog.show();        	 	
	}
	
	public void showClearConfirmDialog() {	
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(R.string.clear_all_the_records);
		dialog.setMessage(R.string.do_you_really_want_to_clear_all_the_records);
		dialog.setPositiveButton(R.string.ok, new EditDialogClearListener(this));
		dialog.setNegativeButton(R.string.cancel, new EditDialogCancelListener(this));
		dialog.show(); 
	}

 @Override
 protected void onDraw(Canvas canvas) {
	 // Recomputed on every draw, so visibleHeight follows the latest size from onSizeChanged.
	 headerHeight = textHeight + 2;
	 visibleHeight = viewHeight - headerHeight;
	 paint.setColor(Color.WHITE);
	 paint.setStyle(Paint.Style.FILL);
	 canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), paint);
	 
	if (tableName == null || databasePath == null || createSql == null) {
		return;
	}
	AndCanvas andCanvas = new AndCanvas();
    
	//Draw the column names  	
	paint.setColor(Color.GRAY);
	andCanvas.fillRect(canvas, 0, 0, viewWidth, headerHeight, paint);
	paint.setColor(Color.BLACK);
	// Each translate is undone by an opposite call after drawing; the header gets only the
	// horizontal offset, so the column names stay at the top while rows scroll vertically under
	// them.
	andCanvas.translate(-scrollX, 0);
	canvas.save();
	andCanvas.clipRect(canvas, scrollX, 0, viewWidth, headerHeight);
	float headerWidth = 0;
    for (int w = 0; w < columnNames.length; w++) 
    {
    	andCanvas.drawString(canvas, columnNames[w], headerWidth, 1, 20, paint);
    	andCanvas.drawLine(canvas, 0, headerHeight, contentWidth, headerHeight, paint);
    	headerWidth = headerWidth + columnWidths[w];
    	// Column dividers sit 5 px before each column's right edge, half of the 10 px margin added
    	// to every width.
    	andCanvas.drawLine(canvas, headerWidth - 5, 0, headerWidth - 5, headerHeight, paint);
    } 
    andCanvas.translate(scrollX, 0);
    canvas.restore();
   	andCanvas.translate(-scrollX, -scrollY);
   	canvas.save();
	andCanvas.clipRect(canvas, scrollX, headerHeight + scrollY, viewWidth, visibleHeight);
	
	if (records != null) {
		int count = records.size();
		// Rows are stored in increasing top order, so once a row starts below the visible area no
		// later row can show, and the loop stops.
		for (int index = 0; index < count; index++){
			 touchedRow = (TableRowData) records.get(index);				 
			 if (touchedRow == null) {
				continue;
			 }
			andCanvas.drawLine(canvas, 0, touchedRow.getTop() - cellPaddingX, contentWidth, touchedRow.getTop()- cellPaddingX, paint);
			if (selectedIndex == index) {
				paint.setColor(Color.GRAY);
				andCanvas.fillRect(canvas, 0, touchedRow.getTop()- cellPaddingX, contentWidth, touchedRow.getHeight(), paint);
				paint.setColor(Color.BLACK);	
			}			
			//the row starts inside the visible area
			if (touchedRow.getTop() >= scrollY &&touchedRow.getTop() <= scrollY + visibleHeight){
				float width = 0;
				for (int j = 0; j < touchedRow.getValues().length; j++)
				{
					andCanvas.drawString(canvas, touchedRow.getValueAt(j), width, touchedRow.getTop(), 20, paint);
					width += columnWidths[j];
					andCanvas.drawLine(canvas, width - 5, headerHeight, width - 5, contentHeight, paint);
						
				}
		  	}
			//the row is partly visible at the top
			else if (touchedRow.getTop() + touchedRow.getHeight() >= scrollY && touchedRow.getTop() <= scrollY + visibleHeight ){
			
			   float width = 0;
			   for (int j = 0; j < touchedRow.getValues().length; j++)
			   {
				  andCanvas.drawString(canvas, touchedRow.getValueAt(j), width, touchedRow.getTop(), 20, paint);	
				  width += columnWidths[j];
				  andCanvas.drawLine(canvas, width - 5, headerHeight, width - 5, contentHeight, paint);						
			   }
			}
			else if (touchedRow.getTop() >= scrollY + visibleHeight)
			{
				break;
			}	 
		 }
	}
	 andCanvas.translate(scrollX, scrollY);
	 canvas.restore();
 }
  
 @Override
 protected void onSizeChanged(int w, int h, int oldw, int oldh) 
 {
    viewWidth = w;
    viewHeight = h;
    super.onSizeChanged(w, h, oldw, oldh);
 }
 
  @Override
 public boolean onTouchEvent(MotionEvent event)
 {        
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
    	//compute the scroll distance since the last event
		scrollX += (lastX - event.getX());
		scrollY += (lastY - event.getY());
		lastX = event.getX();
		lastY = event.getY();
		//check the limit of the left and right
		if(scrollX < 0)
		{
			scrollX = 0;
		}
		else if(scrollX > contentWidth - viewWidth)
		{
			// A table narrower than the view does not scroll sideways.
			scrollX = Math.max(0, contentWidth - viewWidth);
		}
		if(scrollY < 0)
		{
			scrollY = 0;
		}
		else if (contentHeight <= visibleHeight) {
			scrollY = 0;
		}
		else if(scrollY > contentHeight - visibleHeight + textHeight + cellPaddingY + cellPaddingX)
		{
			scrollY = contentHeight - visibleHeight + textHeight + cellPaddingY + cellPaddingX;
		}
		invalidate();
     }
     else if(event.getAction() == MotionEvent.ACTION_UP)
     {
        //if the movement is in the range, then do the single tap process
    	float sx = downX - event.getX();
    	float sy = downY - event.getY();
        // A release 3 px from the down point selects a row; a release 6 px away counts as the end
        // of a drag and does nothing.
        if (sx <= 5.0f && sx >= -5.0f && sy <= 5.0f && sy >= -5.0f)
        {
          	handleTap(event.getX(), event.getY());
        }       
  	 }
     else if (event.getAction() == MotionEvent.ACTION_DOWN) {
      	downX = event.getX();
        downY = event.getY();
        lastX = downX;
        lastY = downY;
     }
        
 	 // Returning true for every event, ACTION_DOWN included, keeps the move and up events of the
 	 // gesture coming to this view.
 	 return true;
 }
}
