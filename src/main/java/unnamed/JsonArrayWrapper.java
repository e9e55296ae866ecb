/*
 * Thin wrapper over an org.json array that returns its elements as JsonObjectWrapper.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayWrapper 
{
    private JSONArray array;
    
    public JsonArrayWrapper( JSONArray array )
    {
        this.array = array;
    }
    
    public int getLength()
    {
        return array.length();
    }
    
    public JsonObjectWrapper getItem( int pos ) throws JSONException
    {
        // Builds a new wrapper on each call; throws JSONException when pos is out of range or the
        // element is not an object.
        return new JsonObjectWrapper( array.getJSONObject( pos ) );
    }
    
    @Override
    public String toString()
    {
        return array.toString();
    }
}
