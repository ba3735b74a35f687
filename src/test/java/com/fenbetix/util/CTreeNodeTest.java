/*
 * Exercises CTreeNode and its OrderedTreeNode subtype. The tests cover name-based equality and
 * sorting, pre-order traversal through a TraverseListener callback, and conversion to a Swing
 * tree. They also cover search and traversal limited to a subtree, moving a child between parents,
 * and the sorted insertion and next-node walk of the ordered tree.
 */
package com.fenbetix.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class CTreeNodeTest {

	/** Two nodes with String names compare by name, with no ClassCastException. */
	@Test
	public void equalsComparesNames() {
		assertEquals(new CTreeNode("a"), new CTreeNode("a"));
		assertNotEquals(new CTreeNode("a"), new CTreeNode("b"));
		// A node is never equal to a plain String, even one that matches its name.
		assertNotEquals(new CTreeNode("a"), "a");
		List list = new ArrayList();
		list.add(new CTreeNode("x"));
		// contains relies on equals, so a fresh node with the same name is found.
		assertTrue(list.contains(new CTreeNode("x")));
	}

	/** traverse visits every node in pre-order; toJTreeNode keeps the shape. */
	@Test
	public void traverseAndToJTreeNodeCoverTheTree() {
		CTreeNode root = new CTreeNode("r");
		CTreeNode a = root.appendChild("a");
		a.appendChild("a1");
		root.appendChild("b");
		final StringBuilder seen = new StringBuilder();
		CTreeNode.traverse(root, new TraverseListener() {
			public void handleNode(CTreeNode node) {
				seen.append(node.getName()).append(' ');
			}
		});
		// Each node comes before its children, and a's child a1 comes before a's sibling b.
		assertEquals("r a a1 b ", seen.toString());
		DefaultMutableTreeNode j = root.toJTreeNode();
		assertEquals(2, j.getChildCount());
		// The Swing node carries the original CTreeNode as its user object, checked by identity
		// rather than equality.
		assertSame(a, ((DefaultMutableTreeNode) j.getChildAt(0)).getUserObject());
		assertEquals(1, j.getChildAt(0).getChildCount());
	}

	/** Nodes sort by name; a node moved from another tree leaves it; traverse and search keep to a subtree. */
	@Test
	public void nodesSortMoveAndTraverseBySubtree() {
		List list = new ArrayList();
		list.add(new CTreeNode("b"));
		list.add(new CTreeNode("a"));
		Collections.sort(list);
		assertEquals("a", ((CTreeNode) list.get(0)).getName());
		CTreeNode one = new CTreeNode("one");
		CTreeNode x = one.appendChild("x");
		CTreeNode y = one.appendChild("y");
		final StringBuilder seen = new StringBuilder();
		CTreeNode.traverse(x, new TraverseListener() {
			public void handleNode(CTreeNode node) {
				seen.append(node.getName());
			}
		});
		// Starting at x covers only x's own subtree, so sibling y is never reached.
		assertEquals("x", seen.toString());
		assertNull(x.search("y"));
		assertSame(y, one.search("y"));
		CTreeNode other = new CTreeNode("other");
		// Appending x under another parent detaches it from one, so y becomes one's first child.
		other.appendChild(x);
		assertSame(y, one.getFirstChild());
		assertTrue(other.isChildNode(x));
	}

	/** OrderedTreeNode keeps children sorted, builds its own type, and walks in pre-order. */
	@Test
	public void orderedTreeNodeSortsAndWalks() {
		OrderedTreeNode root = new OrderedTreeNode("m");
		// Children are added in the order c, a, b so the test can show they end up sorted.
		root.addChild("c");
		CTreeNode a = root.addChild("a");
		root.addChild("b");
		a.appendChild("a1");
		assertTrue(a instanceof OrderedTreeNode);
		// copy must build OrderedTreeNode children as well, not plain CTreeNode ones.
		assertTrue(root.copy().getFirstChild() instanceof OrderedTreeNode);
		StringBuilder walk = new StringBuilder();
		for (CTreeNode n = root; n != null; n = ((OrderedTreeNode) n).getNext()) {
			walk.append(n.getName()).append(' ');
		}
		// The expected text shows the children were sorted, and that getNext moves from a1 on to b
		// and returns null after the last node, c.
		assertEquals("m a a1 b c ", walk.toString());
	}
}
