/*
 * Loads images into UI elements with Glide, and only starts a load when the host still has a
 * context and, if the host is an activity, that activity is not finishing. Each public method
 * checks this through canLoad, builds a request with optional placeholder, size override,
 * crossfade and transforms, and sends it into the element's ImageView. Any exception is printed
 * and swallowed, so a failed call leaves the view unchanged and the caller is not told.
 * loadWithConfig is the general form: it reads every setting from a Session and can report the
 * loaded drawable back through the session's listener.
 */
package max.main.manager;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.ImageTransform;
import max.main.android.opt.RoundedCornersTransform;
import ui.Session;
import ui.SizeSpec;

public class ImageLoader {

	AppContext host;
	
	private ImageLoader(AppContext max) {
		this.host = max;
	}
	
	public static ImageLoader create(AppContext max) {
		return new ImageLoader(max);
	}
	
	/**
	 * Returns true when there is a context and the host is either not an activity or an activity
	 * that is not finishing, so Glide is not asked to load for an activity that is going away.
	 */
	private boolean canLoad() {
		if(host.getContext() != null) { 
			if(!host.isActivity() || !host.getActivity().isFinishing())
				return true;
			else
				return false;
		}else {
			return false;
		}
	}

    public void load(UiElement view, String src) {
    	try {
	    	if(!canLoad()) return;
	        Glide.with(host.getContext())
	                .load(src)
	                .into(view.toImageView());
    	}catch(Exception e) { e.printStackTrace(); }
    }

    public void loadWithPlaceholder(UiElement view, String src, int placeHolder) {
    	try {
	    	if(!canLoad()) return;
	        // The placeholder is a drawable resource id that is shown in the view until the image
	        // arrives.
	        RequestOptions options = new RequestOptions()
	                .placeholder(placeHolder);

	        Glide.with(host.getContext())
	                .load(src)
	                .apply(options)
	                .into(view.toImageView());
    	}catch(Exception e) { e.printStackTrace(); }
    }
    
    public void loadWithSize(UiElement view, String src, SizeSpec size) {
    	try {
	    	if(!canLoad()) return;
	        // The override makes Glide decode at the given width and height instead of the
	        // ImageView's measured size.
	        RequestOptions options = new RequestOptions()
	                .override(size.getWidth(), size.getHeight());

	        Glide.with(host.getContext())
	                .load(src)
	                .apply(options)
	                .into(view.toImageView());
    	}catch(Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Session fields are used as image settings: name is the URL, isVisible turns on crossfade
     * with width as its duration, height or the owner's size sets the target size, isEnabled adds
     * ImageTransform, a positive count is the corner radius, and a positive offsetX is the error
     * drawable id.
     */
    public void loadWithConfig(UiElement view, Session option) {
    	try {
	    	if(!canLoad()) return;
	    	final Session session = option;
	    	//params
	    	String url = session.getName();
	    	
	    	//builder
	    	RequestBuilder<Drawable> builder =  Glide.with(host.getContext())
	                					 .load(url);
	    	
	    	//transition
	    	if(session.isVisible()) {
	    		// A width of 0 keeps Glide's default crossfade duration; any other width is the
	    		// duration in milliseconds, so 300 gives a 300 ms fade.
	    		DrawableTransitionOptions transitionOption = session.getWidth() == 0 ? 
	    				new DrawableTransitionOptions().crossFade() : 
	    					new DrawableTransitionOptions().crossFade(session.getWidth());
	    		// transition returns a builder that carries the option, so the result has to be
	    		// assigned back or the fade is lost.
	    		builder = builder.transition(transitionOption);
	    	}
	    	
	    	//requestOptions
	    	RequestOptions options = new RequestOptions();
	    	
	    	// A positive height is the square target size; only when it is 0 or less is the owner's
	    	// size used as the override, so the two never combine.
	    	if(session.getHeight() > 0) {
	    		// The single-argument override is square, so a height of 200 loads at 200 by 200
	    		// whatever the owner's size is.
	    		options = options.override(session.getHeight());
	    	}else if(session.getOwner() != null){
	    		options = options.override(session.getOwner().getWidth(), 
	    								session.getOwner().getHeight());
	    	}
	    	
	    	if(session.isEnabled()) 
	    		options = options.transform(new ImageTransform());
	    	
	    	// A later transform replaces an earlier one, so when both flags are set both go in
	    	// one call.
	    	if(session.getCount() > 0) 
	    		options = session.isEnabled()
	    				? options.transform(new ImageTransform(), new RoundedCornersTransform(host.getContext(), session.getCount()))
	    				: options.transform(new RoundedCornersTransform(host.getContext(), session.getCount()));
	    	
	    	
	    	if(session.getOffsetX() > 0) 
	    		options = options.error(session.getOffsetX());

	    	if(session.getOffsetY() > 0) 
		    	options = options.fallback(session.getOffsetX());
	    	
	    	// The anonymous target lets super set the drawable into the view first, then hands
	    	// that same drawable to the session's listener if one is set when the load finishes.
	    	builder.apply(options)
	               .into(new DrawableImageViewTarget(view.toImageView()) {
	                    @Override
	                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
	                        super.onResourceReady(resource, transition);
	                        if(session.getListener() != null)
	                        	session.getListener().onValue(resource);
	                    }
	                });
    	}catch(Exception e) { e.printStackTrace(); }
    }
    
    public void loadWithDefaultTransition(UiElement view, String src) {
    	try {
	    	if(!canLoad()) return;
	         // Uses Glide's default crossfade duration, with no other options.
	         Glide.with(host.getContext())
	                .load(src)
	                .transition(new DrawableTransitionOptions().crossFade())
	                .into(view.toImageView());
    	}catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * The transition argument is the crossfade duration in milliseconds.
     */
    public void loadWithTransition(UiElement view, String src, int transition) {
    	try {
	    	if(!canLoad()) return;
	         Glide.with(host.getContext())
	                .load(src)
	                .transition(new DrawableTransitionOptions().crossFade(transition))
	                .into(view.toImageView());
    	}catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * When transformed is true, ImageTransform is added; the crossfade runs for the given number
     * of milliseconds either way.
     */
    public void loadTransformed(UiElement view, String src, int transition, boolean transformed) {
        try {
	    	if(!canLoad()) return;
            RequestOptions options = new RequestOptions();

            if (transformed)
                options = options.transform(new ImageTransform());

             Glide.with(host.getContext())
                    .load(src)
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade(transition))
                    .into(view.toImageView());
        } catch(Exception e) { e.printStackTrace(); }
    }

    public void loadWithOption(UiElement view, String src, boolean transformed) {
    	try {
	    	if(!canLoad()) return;
	        RequestOptions options = new RequestOptions();

	        if (transformed)
	            options = options.transform(new ImageTransform());

	         Glide.with(host.getContext())
	                .load(src)
	                .apply(options)
	                .transition(new DrawableTransitionOptions().crossFade())
	                .into(view.toImageView());
    	}catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Same as loadWithPlaceholderOption with transformed set to false.
     */
    public void loadWithPlaceholderDefault(UiElement view, String src, int placeHolder) {
        loadWithPlaceholderOption(view, src, placeHolder, false);
    }

    
    public void loadWithPlaceholderOption(UiElement view, String src, int placeHolder, boolean transformed) {
    	try {
	    	if(!canLoad()) return;
	        RequestOptions options = new RequestOptions().placeholder(placeHolder);

	        if (transformed)
	            options = options.transform(new ImageTransform());

	         Glide.with(host.getContext())
	                .load(src)
	                .apply(options)
	                .transition(new DrawableTransitionOptions().crossFade())
	                .into(view.toImageView());
    	}catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Same as loadWithSizeOption with transformed set to false.
     */
    public void loadWithSizeDefault(UiElement view, String src, SizeSpec size) {
        loadWithSizeOption(view, src, size, false);
    }

    public void loadWithSizeOption(UiElement view, String src, SizeSpec size, boolean transformed) {
    	try {
	    	if(!canLoad()) return;
	        RequestOptions options = new RequestOptions()
	                .override(size.getWidth(), size.getHeight());

	        if (transformed)
	            options = options.transform(new ImageTransform());

	         Glide.with(host.getContext())
	                .load(src)
	                .apply(options)
	                .transition(new DrawableTransitionOptions().crossFade())
	                .into(view.toImageView());
    	}catch(Exception e) { e.printStackTrace(); }
    }
    
}
