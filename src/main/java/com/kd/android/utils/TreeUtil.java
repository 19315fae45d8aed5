/*
 * A string-keyed tree in which each node has a map of children, an optional stored value
 * (footObject) and a link to its parent, so a value is addressed by a path of keys. push creates
 * the path as needed, get walks it, and remove detaches a node and prunes ancestors left empty.
 */
package com.kd.android.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeUtil implements Serializable {

    public String key;
    public Object footObject;
    public Map<String, TreeUtil> children;

    public TreeUtil parent;

    public TreeUtil(String key) {
        this.key = key;
        this.children = new HashMap<String, TreeUtil>();
        this.parent = null;
    }

    /**
     * Creates missing nodes along keys and stores value at the last one. An existing footObject is
     * never overwritten. Returns that last node, or null for null or empty keys.
     */
    public TreeUtil push(List<String> keys, Object value) {//往树中添加一个对象
        TreeUtil node = null;
        if (keys != null && keys.size() > 0) {
            if (children.containsKey(keys.get(0))) {
                node = children.get(keys.get(0));
            } else {
                node = new TreeUtil(keys.get(0));
                children.put(keys.get(0), node);
                node.parent = this;
            }
            if (keys.size() == 1) {//最后一项
                if (node.footObject == null) {//当前结点
                    node.footObject = value;
                }
            } else {//非最后一项
                // Example: on an empty root, push(["a","b"], v) creates "a" and then "b", stores v
                // in "b" and returns "b"; a later push(["a","b"], w) returns the same node and
                // keeps v.
                node = node.push(keys.subList(1, keys.size()), value);
            }
        }
        return node;
    }

    /**
     * Walks keys one level at a time and returns the node at the end of the path, or null when
     * keys is null or empty or a level has no node. With mult set, a missing key falls back to
     * whichever child the HashMap yields first; for example, with only child "a" and keys
     * ["x","y"], it descends into "a" and looks for "y" there.
     */
    public TreeUtil get(List<String> keys, boolean mult) {
        if (keys != null && keys.size() > 0) {
            TreeUtil node = null;
            if (children.containsKey(keys.get(0))) {//结点存在
                node = children.get(keys.get(0));
            } else if (mult) {//结点不存在 查找兄弟结点
                for (TreeUtil child: children.values()) {//查找兄弟结点
                    node = child;
                    break;
                }
            }

            if (node != null) {
                if (keys.size() == 1) {

                    return node;
                } else {
                    node = node.get(keys.subList(1, keys.size()), mult);
                    return node;
                }
            }
        }

        return null;
    }

    /**
     * The root has no parent, so calling this on the root does nothing; otherwise it removes the
     * node from its parent, and if the parent then has no children it is removed too, repeating up
     * to the root.
     */
    public void remove() {
        if (parent != null) {
            TreeUtil parentNode = parent;
            if (parentNode != null) {
                parentNode.children.remove(key);
                if (parentNode.children.size() == 0) {
                    parentNode.remove();
                }
            }
        }
    }
}
