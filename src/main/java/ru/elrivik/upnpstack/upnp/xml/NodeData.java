package ru.elrivik.upnpstack.upnp.xml;

/**
 * Data the stack keeps beside a description node.
 */
public class NodeData {
}
