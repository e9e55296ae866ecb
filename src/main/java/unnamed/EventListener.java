package unnamed;

public interface EventListener extends Owner {
  public void onEvent(Object data, int msgCode);
}
