/*
 * Implements the AliImage creator interface on top of a Phenix creator. Each into and fetch
 * variant calls the wrapped creator and wraps the PhenixTicket it returns in a
 * PhenixTicketAdapter, so callers only ever see AliImageTicketInterface. The listener, placeholder
 * and error setters pass their argument to the creator and return this, so calls can be chained.
 * Listeners are first wrapped in the matching event adapter.
 */
package com.taobao.android;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;

public class PhenixCreatorAdapter implements AliImageCreatorInterface {

    /**
     * Set once in the constructor and not checked for null there, so a null creator only fails
     * when a method is first called.
     */
    private final PhenixCreator creator;

    @Override
    public AliImageTicketInterface into(ImageView i, int target_w, int target_h) {
        PhenixTicket ticket = creator.a(i, target_w, target_h);
        PhenixTicketAdapter adapter = new PhenixTicketAdapter(ticket);
        return adapter;
    }

    @Override
    public AliImageTicketInterface into(ImageView imageView, float v) {
        PhenixTicket ticket = creator.a(imageView, v);
        PhenixTicketAdapter adapter = new PhenixTicketAdapter(ticket);
        return adapter;
    }

    @Override
    public AliImageTicketInterface into(ImageView imageView) {
        PhenixTicket ticket = creator.a(imageView);
        PhenixTicketAdapter adapter = new PhenixTicketAdapter(ticket);
        return  adapter;
    }

    @Override
    public AliImageTicketInterface fetch() {
        PhenixTicket ticket =  creator.a();
        PhenixTicketAdapter adapter = new PhenixTicketAdapter(ticket);
        return adapter;
    }

    @Override
    public AliImageCreatorInterface failListener(AliImageListener<AliImageFailEvent> aliImageListener) {
        // The adapter constructor throws IllegalArgumentException for a null listener, so in that
        // case nothing is registered on the creator.
        FailEventListenerAdapter failEventListenerAdapter = new FailEventListenerAdapter(aliImageListener);
        creator.b(failEventListenerAdapter);
        return this;
    }

    @Override
    public AliImageCreatorInterface succListener(AliImageListener<AliImageSuccEvent> aliSuccListener) {
        SuccEventListenerAdapter adapter = new SuccEventListenerAdapter(aliSuccListener);
        creator.d(adapter);
        return this;
    }

    @Override
    public AliImageCreatorInterface placeholder(int i) {
        creator.d(i);
        return this;
    }

    @Override
    public AliImageCreatorInterface placeholder(Drawable drawable) {
        creator.b(drawable);
        return this;
    }

    @Override
    public AliImageCreatorInterface error(int i) {
        creator.b(i);
        return this;

    }

    @Override
    public AliImageCreatorInterface error(Drawable drawable) {
        creator.a(drawable);
        return this;
    }

    public PhenixCreatorAdapter(PhenixCreator creator){
        this.creator = creator;
    }
}
