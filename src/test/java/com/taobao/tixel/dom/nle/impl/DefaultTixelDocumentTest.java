/*
 * Exercises the document's node tree. Nodes are created by type, appended under the root group and
 * walked in preorder, and a child is moved by appending it again. Cloning keeps properties but not
 * the parent, and adopting detaches a node. A float property is set by numeric key, and the
 * factory refuses a node type it does not know.
 */
package com.taobao.tixel.dom.nle.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeIterators;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultTixelDocumentTest {

    @Test
    public void createdTracksFormATreeWalkedInPreorder() {
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        TrackGroup root = document.getDocumentElement();
        TrackGroup group = document.createNode(TrackGroup.class);
        VideoTrack video = document.createNode(VideoTrack.class);
        AudioTrack audio = document.createNode(AudioTrack.class);
        group.appendChild(video);
        root.appendChild(group);
        root.appendChild(audio);

        List<Node> order = new ArrayList<>();
        Iterator<Node> it = NodeIterators.preorderIterator(root);
        while (it.hasNext()) {
            order.add(it.next());
        }
        // Preorder visits a parent before its children and the children in append order: root,
        // group, video (the group's child), then audio, which makes 4 nodes.
        assertEquals(4, order.size());
        assertSame(group, order.get(1));
        assertSame(video, order.get(2));
        assertSame(audio, order.get(3));

        // Appending a child elsewhere moves it out of its old parent.
        root.appendChild(video);
        assertEquals(0, group.getChildNodes().getLength());
        assertSame(video, root.getLastChild());
    }

    @Test
    public void adoptDetachesAndCloneCopiesOnlyProperties() {
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        FilterTrack filter = document.createNode(FilterTrack.class);
        filter.setName("recorder-filter");
        filter.setColorPalettePath("/palette");
        document.getRootTrackGroup().appendChild(filter);

        // The clone is made after the filter was appended, so a null parent on the copy shows that
        // cloning does not carry the tree link.
        FilterTrack copy = (FilterTrack) filter.cloneNode();
        assertEquals("/palette", copy.getColorPalettePath());
        assertNull(copy.getParentNode());

        document.adoptNode(filter);
        assertNull(filter.getParentNode());
        assertTrue(!document.getRootTrackGroup().hasChildNodes());

        DefaultTrackGroup group = new DefaultTrackGroup();
        // Key 15 is read back through getOutPoint below, so for a track group that key sets the
        // out point. setFloatProperty must return true for the value to be accepted, even when the
        // value is infinity.
        assertTrue(group.setFloatProperty(15, Float.POSITIVE_INFINITY));
        assertEquals(Float.POSITIVE_INFINITY, group.getOutPoint(), 0f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownNodeTypeIsRefused() {
        new DefaultTixelDocument(null).createNode(Node.class);
    }
}
