/*
 * Serializable exam data passed between screens as an intent extra. An exam listed without
 * sections has an empty section list, and the screens take that as the cue to load the full paper.
 */
package com.tormevex.etool.tiku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An exam paper of the question bank: its title and its sections (listening, reading, writing,
 * translation...), each an Acticle with its questions.
 */
public class Exam implements Serializable {

	private int id;
	private String title;
	private List<Acticle> acticles;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Acticle> getActicles() {
		return acticles != null ? acticles : new ArrayList<Acticle>();
	}
}
