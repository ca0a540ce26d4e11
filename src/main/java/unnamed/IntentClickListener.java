/*
 * Click handler that starts the intent held by its grid item, using the context of the owning grid
 * adapter.
 */
package unnamed;

import android.view.View;

class IntentClickListener implements View.OnClickListener{ 
    final GridItem item;
    final AppGridAdapter owner;
    
	IntentClickListener(AppGridAdapter owner, GridItem item){
        this.owner = owner;
        this.item = item;
    }
       
    public void onClick(View view) {
        owner.context.startActivity(item.getIntent());
    }
}
