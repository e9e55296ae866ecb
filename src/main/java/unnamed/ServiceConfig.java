/*
 * Holds account credentials for a remote data service, loaded from the shared user settings and
 * kept as strings ready to be placed in a request URL. getInstance creates one shared instance on
 * first use and then returns it. The user id, password and key setters percent-encode their UTF-8
 * bytes before storing them, and saveSettings writes the four values back along with the enabled
 * flag. sendRequest builds a query URL from the stored credentials and the encoded payload, wraps
 * it with the request type and callback, and queues it with the application controller.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class ServiceConfig
{
    private static ServiceConfig instance = null;
    
    private boolean enabled = true;
    public final int statusOk = 1;
    public final int statusFail = 2;
    
    private String userId;
    private String password;
    private String key;
    private String deviceId;
    
    /**
     * Each of the four values falls back to an empty string when the settings return null, so the
     * concatenation in sendRequest never inserts the text "null".
     */
    public ServiceConfig()
    {
        userId = UserSettings.getInstance().getWeiboUsername();
        if ( userId == null ) userId = "";
        
        password = UserSettings.getInstance().getWeiboPassword();
        if ( password == null ) password = "";
        
        key = UserSettings.getInstance().getWeiboUserkey();
        if ( key == null ) key = "";
        
        deviceId = UserSettings.getInstance().getWeiboNickname();
        if ( deviceId == null ) deviceId = "";
    }
    
    public static ServiceConfig getInstance()
    {
        if ( instance == null ) instance = new ServiceConfig();
        
        return instance;
    }
    
    public void setDeviceId( String deviceId )
    {
        this.deviceId = deviceId;
    }
    
    public void sendRequest( String payload, int requestType, DataSink callback )
    {
        // Literal percent signs become "%25" before the payload's UTF-8 bytes are percent-encoded,
        // so "5%" reaches the encoder as "5%25".
        payload = StringUtil.replace( payload, "%", "%25" );
        
        try {
            String url = "/WBBWebService/DataGetor.aspx?type=01000016"
                +"&userid="+userId+"&password="+password
                +"&key="+key+"&content="+PercentEncoder.percentEncode( payload.getBytes( "UTF-8" ) )
                ;
            
            MenuEntry req = new MenuEntry( url, requestType, callback );
            AppController.getInstance().add( req );
        }
        catch ( Exception e ) {
            // If building the URL throws, the error is only printed and no request is queued.
            e.printStackTrace();
        }
    }
    
    public void setEnabled( boolean value )
    {
        enabled = value;
    }
    
    public String getDeviceId()
    {
        return deviceId;
    }
    
    public void setKey( String key )
    {
        try {
            this.key = PercentEncoder.percentEncode( key.getBytes( "UTF-8" ) );
        }
        catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
    }
    
    public String getUserId()
    {
        return userId;
    }
    
    public void setUserId( String userId )
    {
        try {
            this.deviceId = userId;
            this.userId = PercentEncoder.percentEncode( userId.getBytes( "UTF-8" ) );
        }
        catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
    }
    
    public String getPassword()
    {
        return password;
    }
    
    public void setPassword( String password )
    {
        try {
            this.password = PercentEncoder.percentEncode( password.getBytes( "UTF-8" ) );
        }
        catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
    }
    
    /**
     * Values are written as currently held, so any set through the encoding setters are saved in
     * encoded form.
     */
    public void saveSettings()
    {
        UserSettings.getInstance().setWeiboNickname( deviceId, enabled );
        UserSettings.getInstance().setWeiboUserkey( key, enabled );
        UserSettings.getInstance().setWeiboUsername( userId, enabled );
        UserSettings.getInstance().setWeiboPassword( password, enabled );
    }
    
    /**
     * Only the in-memory values are cleared; stored settings keep their old values until
     * saveSettings runs.
     */
    public void clearSettings()
    {
        this.userId = "";
        this.password = "";        
        this.key = "";
        this.deviceId = "";
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
}
