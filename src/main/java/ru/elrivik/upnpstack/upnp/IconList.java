package ru.elrivik.upnpstack.upnp;

import java.util.ArrayList;

public class IconList extends ArrayList<Icon> {
}
