/*
 * Keeps resource wrappers in insertion order for listing and name lookup, plus an identity map
 * from each MPXJ Resource to its wrapper; add fills both, so they stay in step.
 */
package com.brabeza;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import net.sf.mpxj.Resource;

/**
 * The resource wrappers of a project in load order, found by name and by MPXJ resource.
 */
class ResourceRegistry {

	private final LinkedList<ResourceWrapper> resources = new LinkedList<ResourceWrapper>();
	private final IdentityHashMap<Resource, ResourceWrapper> byResource = new IdentityHashMap<Resource, ResourceWrapper>();

	ResourceRegistry(ProjectLoader loader) {
	}

	void add(ResourceWrapper resource) {
		resources.add(resource);
		byResource.put(resource.getResource(), resource);
	}

	LinkedList<ResourceWrapper> getResources() {
		return resources;
	}

	/**
	 * Resources that share a name appear once, in order of first appearance.
	 */
	Set<String> getNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (ResourceWrapper resource : resources)
			names.add(resource.getName());
		return names;
	}

	/**
	 * Scans the whole list and returns every match, or an empty list when there is none.
	 */
	LinkedList<ResourceWrapper> getByName(String name) {
		LinkedList<ResourceWrapper> found = new LinkedList<ResourceWrapper>();
		for (ResourceWrapper resource : resources) {
			if (resource.getName().equals(name))
				found.add(resource);
		}
		return found;
	}

	ResourceWrapper get(Resource resource) {
		return byResource.get(resource);
	}
}
