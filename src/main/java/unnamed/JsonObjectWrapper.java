/*
 * Thin wrapper over an org.json object, parsed from text, that hands out string values and arrays
 * wrapped in JsonArrayWrapper.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWrapper 
{
    private JSONObject object;
    
    public JsonObjectWrapper( JSONObject object )
    {
        this.object = object;
    }
    
    public static JsonObjectWrapper parse( String data ) throws JSONException
    {
        // Malformed text makes the JSONObject constructor throw JSONException.
        return new JsonObjectWrapper( new JSONObject( data ) );
    }
    
    public JsonArrayWrapper getArray( String key ) throws JSONException
    {
        // Throws JSONException when the key is missing or not an array.
        return new JsonArrayWrapper( object.getJSONArray( key ) );
    }
    
    public String getString( String key ) throws JSONException
    {
        return object.getString( key );
    }
    
    @Override
    public String toString()
    {
        return object.toString();
    }
}
