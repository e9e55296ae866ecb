/*
 * Holds an integer code and a payload object, both set only by the constructor.
 */
package unnamed;

class CodedPayload {
   private Object payload;
   private int code;

   CodedPayload(int index, Object object) {
      code = index;
      payload = object;
   }

   public int getCode() {
      return code;
   }

   public Object getPayload() {
      return payload;
   }
}
