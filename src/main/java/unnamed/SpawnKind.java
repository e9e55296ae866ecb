/*
 * Four identity-compared constants, DEFAULT and SPAWN_B to SPAWN_D, taken by TexturePanel's
 * constructor.
 */
package unnamed;

public class SpawnKind {
    private SpawnKind() {}
    
    public static final SpawnKind DEFAULT = new SpawnKind();
    public static final SpawnKind SPAWN_B = new SpawnKind();
    public static final SpawnKind SPAWN_C = new SpawnKind();
    public static final SpawnKind SPAWN_D = new SpawnKind();
}
