// Stand-in for the io.codetail circular-reveal library (not served by any registry here): the
// framework draws the reveal itself, so the manager holds no state.
package io.codetail.animation;

public class ViewRevealManager {
}
