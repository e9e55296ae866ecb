/*
 * Decodes a server response whose first byte selects its layout. Kind 0 stores a session id, a
 * type and a sector list as Session attributes. Kind 4 stores an auth user and password in
 * UserSettings plus a session id. Any other kind reads a URI and appends it to resultSet. After
 * the chosen branch, a trailing group of key/value host entries is always read into HostConfig and
 * saved.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * 解析服务器返回的数据包
 * 
 */
public final class ResponseParser {	

	/** 
	 * Parses the response packet.
	 */
	public int parseResponse(Session session, byte data[], Vector resultSet){
		// The kind stays -1 when data is null or the first read fails, and it is returned as the
		// result.
		byte kind = -1;
		if (data != null){
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			DataReader dr = new DataReader(dis);
			Vector myVector = new Vector();
			try {
				kind = dr.readByte();
				if (kind == 0){
					// Reads a string prefixed by a byte length and discards it, only to move the
					// stream forward.
					dr.readString(dr.readByte());
					int count = dr.readByte();
					// Session URIs are read only when the count byte is 1. Each one gets "|0"
					// appended before it becomes a CodeKey.
					if (count == 1){
						byte sessionCount = dr.readByte();
						myVector.removeAllElements();
						for (int i = 0; i < sessionCount; i++){
							String uri = dr.readString(dr.readByte()) + "|0";
							CodeKey item = new CodeKey(uri);
							myVector.addElement(item);
						}
						myVector.trimToSize();
					}
					// A CodeKey from string table entry 10 is appended last, so the list holds at
					// least one element even when no URIs were read.
					CodeKey item = new CodeKey(StringTable.getInstance().getString(10));
					myVector.addElement(item);

					// Unlike the strings above, which have a byte length prefix, the session id
					// has an int length prefix.
					String sessionId = dr.readString(dr.readInt());
					int type = dr.readInt();

					
					session.putAttribute("SESSION", sessionId);
					session.putAttribute("TYPE", type+"");

					session.putAttribute("SECTOR_LIST", myVector);

					session.putAttribute("F9_PERMISSION", "true");
		
				} else if (kind == 4){
					String master_user = dr.readLengthPrefixedString();
					UserSettings.getInstance().setAuthUser(master_user);
					String master_pwd = dr.readLengthPrefixedString();
					UserSettings.getInstance().setAuthPassword(master_pwd);
					
					dr.readString(dr.readByte());
					String sessionId = dr.readString(dr.readInt());
					dr.readInt();

					session.putAttribute("SESSION", sessionId);
					session.putAttribute("F9_PERMISSION", "");
					session.putAttribute("TYPE", "1");
				
				} else {
					// The URI has an int length prefix; the byte-prefixed string after it is
					// skipped.
					String uri = dr.readString(dr.readInt());
					dr.readString(dr.readByte());
					if (resultSet != null){
						resultSet.addElement(uri);
					}
					session.putAttribute("F9_PERMISSION", "");
				} 
			} catch (Exception e) {			
				e.printStackTrace();
			} finally {
				// This block runs whether the branch above succeeded or threw, and it reads from
				// wherever the stream stopped. Its own failure is caught separately, so the
				// returned kind is not affected.
				try {							
					
					int group_size = dr.readInt();

					
					
					// Each entry is logged and stored in HostConfig. A group size of 0 or less
					// stores nothing, but save still runs.
					for (int ii = 0; ii < group_size; ii++) {
						String key = dr.readLengthPrefixedString();
						String val = dr.readLengthPrefixedString();

						DebugLog.getInstance().put(key + " = ", val);

						HostConfig.getInstance().setHost(key, val);
					}

					HostConfig.getInstance().save();

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return kind;
	}
}
