/*
 * Links event dispatch to the player whose listeners and analytics are reached through it.
 */
package player;

public class ComponentListener {
    public PlayerImpl player;
}
