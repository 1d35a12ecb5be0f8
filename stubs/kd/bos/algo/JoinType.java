// Stand-in for the algo library's JoinType.
package kd.bos.algo;

public enum JoinType {
    INNER, LEFT, RIGHT, FULL
}
