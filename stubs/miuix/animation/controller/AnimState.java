// Stand-in for the maker's Folme animation state (miuix.animation.controller.AnimState, never
// fetched): the action bar contract only passes it along.
package miuix.animation.controller;

public class AnimState {
}
