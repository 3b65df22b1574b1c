/*
 * Represents one recipe for display and storage, holding ids, text, review data and UI state such
 * as the favorite and boxed flags. It is built either empty or copied from a Recipe. equals and
 * hashCode cover the same fields: the five integer ids, title, description, image and detail URLs,
 * ready time, dateSaved, the sharing flag, servings, review and reviewer. relevance, favorite,
 * backgroundResource, boxed and dateSavedFavorite are ignored by both, so items differing only in
 * those compare equal and hash alike.
 */
package com.norvivia.spinner.lib.bean;

import java.io.Serializable;

    public class RecipeItem implements Serializable {

        /**
         * Fixed id for Java serialization; changing it breaks reading of instances serialized
         * earlier.
         */
        private static final long serialVersionUID = 4891718114484307595L;


    private int id;
        private int recipeSourceId;
        private int recipeTypeId;
        private int recipeTypeSpecificId;
        /**
         * Defaults to zero; the copy constructor sets it to the source's type-specific id.
         */
        private int recipeId = 0;
        private String title;
        /**
         * Starts as an empty string, unlike title and the URLs, which start null.
         */
        private String description = "";
        private String imageUrl;
        private String readyInTime;
        private String detailUrl;
        private boolean isShared;
        private String dateSaved;
        private int servings;
        private int relevance;

        /**
         * reviewer and review are created eagerly so a default-built item has non-null values, but
         * the copy constructor replaces them with whatever the source Recipe returns.
         */
        private User reviewer =  new User();
        private ReviewSummary review = new ReviewSummary();

        private boolean favorite;

        private int backgroundResource;
        private boolean boxed;

        private String dateSavedFavorite = "";

    /**
     * Leaves every field at its declared default.
     */
    public RecipeItem() {
    }

    /**
     * Copies the ids, text, URLs, review data, sharing flag and servings from the source, resets
     * id, relevance, favorite, boxed and backgroundResource to zero or false and dateSavedFavorite
     * to an empty string, and leaves dateSaved null. A null source throws NullPointerException at
     * the first getter call.
     */
    public RecipeItem(Recipe sourceItem) {
        super();
        this.id = 0;
        this.recipeSourceId = sourceItem.getRecipeSourceId();
        this.recipeTypeId = sourceItem.getRecipeTypeId();
        this.recipeTypeSpecificId = sourceItem.getRecipeTypeSpecificId();
        this.title = sourceItem.getTitle();
        this.description = sourceItem.getDescription();
        // These may become null if the source returns null; equals and hashCode both handle null
        // here.
        this.reviewer = sourceItem.getReviewer();
        this.review = sourceItem.getReview();
        this.imageUrl = sourceItem.getImageUrl();
        this.readyInTime = sourceItem.getReadyInTime();
        this.detailUrl = sourceItem.getDetailUrl();
        this.isShared = sourceItem.getIsShared();
        this.relevance = 0;
        this.servings = sourceItem.getServings();
        this.favorite = false;
        this.boxed = false;
        this.backgroundResource = 0;
        this.dateSavedFavorite = "";
        // recipeId mirrors recipeTypeSpecificId: a source type-specific id of 1234 gives 1234 in
        // both fields.
        this.recipeId = sourceItem.getRecipeTypeSpecificId();
    }

        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public int getRecipeSourceId() {
            return recipeSourceId;
        }
        public void setRecipeSourceId(int recipeSourceId) {
            this.recipeSourceId = recipeSourceId;
        }
        public int getRecipeTypeId() {
            return recipeTypeId;
        }
        public void setRecipeTypeId(int recipeTypeId) {
            this.recipeTypeId = recipeTypeId;
        }
        public int getRecipeId() {
		return recipeId;
	}
		public void setRecipeId(int recipeId) {
			this.recipeId = recipeId;
		}
		public int getRecipeTypeSpecificId() {
            return recipeTypeSpecificId;
        }
        public void setRecipeTypeSpecificId(int recipeTypeSpecificId) {
            this.recipeTypeSpecificId = recipeTypeSpecificId;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getDescription() {
            return description;
        }
        public void setDescription(String description) {
            this.description = description;
        }
        public String getImageUrl() {
            return imageUrl;
        }
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
        public String getReadyInTime() {
            return readyInTime;
        }
        public void setReadyInTime(String readyInTime) {
            this.readyInTime = readyInTime;
        }
        public String getDetailUrl() {
            return detailUrl;
        }
        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }
        public ReviewSummary getReview() {
            return review;
        }
        public void setReview(ReviewSummary review) {
            this.review = review;
        }       
        public User getReviewer() {
            return reviewer;
        }
        public void setReviewer(User reviewer) {
            this.reviewer = reviewer;
        }
		public boolean getIsShared() {
			return isShared;
		}
		public void setIsShared(boolean isShared) {
			this.isShared = isShared;
		}
		public String getDateSaved() {
			return dateSaved;
		}
		public void setDateSaved(String dateSaved) {
			this.dateSaved = dateSaved;
		}
		
		public int getServings() {
			return servings;
		}
		public void setServings(int servings) {
			this.servings = servings;
		}
		
		/**
		 * favorite, dateSavedFavorite, backgroundResource, relevance and boxed are display state
		 * outside equality, so changing them does not alter hashCode and an item stays findable in
		 * a hash set.
		 */
		public void setFavorite(boolean favorite) {
			this.favorite = favorite;
		}
		public boolean isFavorite() {
			return favorite;
		}
		public void setDateSavedFavorite(String dateSavedFavorite) {
			this.dateSavedFavorite = dateSavedFavorite;
		}
		public String getDateSavedFavorite() {
			return dateSavedFavorite;
		}
		public int getBackgroundResource() {
			return backgroundResource;
		}
		public void setBackgroundResource(int backgroundResource) {
			this.backgroundResource = backgroundResource;
		}
		public int getRelevance() {
			return relevance;
		}
		public void setRelevance(int relevance) {
			this.relevance = relevance;
		} 
		public boolean isBoxed() {
			return boxed;
		}
		public void setBoxed(boolean boxed) {
			this.boxed = boxed;
		}
		@Override
		public String toString() {
			return "RecipeItem [id=" + id + ", recipeSourceId="
					+ recipeSourceId + ", recipeTypeId=" + recipeTypeId
					+ ", recipeTypeSpecificId=" + recipeTypeSpecificId
					+ ", recipeId=" + recipeId + ", title=" + title
					+ ", description=" + description + ", reviewer=" + reviewer
					+ ", review=" + review + ", imageUrl=" + imageUrl
					+ ", readyInTime=" + readyInTime + ", detailUrl="
					+ detailUrl + ", isShared=" + isShared + ", dateSaved="
					+ dateSaved + ", servings=" + servings + ", relevance="
					+ relevance + ", favorite=" + favorite
					+ ", backgroundResource=" + backgroundResource
					+ ", dateSavedFavorite=" + dateSavedFavorite + "]";
		}
		/**
		 * Each step computes result = 31 * result + fieldHash starting from 1, with a null field
		 * adding 0; for example, a null dateSaved makes the first step yield 31. Any field added
		 * to equals must be added here too, or equal items could hash differently.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((dateSaved == null) ? 0 : dateSaved.hashCode());
			result = prime * result
					+ ((description == null) ? 0 : description.hashCode());
			result = prime * result
					+ ((detailUrl == null) ? 0 : detailUrl.hashCode());
			result = prime * result + id;
			result = prime * result
					+ ((imageUrl == null) ? 0 : imageUrl.hashCode());
			// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
			result = prime * result + (isShared ? 1231 : 1237);
			result = prime * result
					+ ((readyInTime == null) ? 0 : readyInTime.hashCode());
			result = prime * result + recipeSourceId; 
			result = prime * result + recipeTypeId;
			result = prime * result + recipeId;
			result = prime * result + recipeTypeSpecificId;
			result = prime * result + ((review == null) ? 0 : review.hashCode());
			result = prime * result
					+ ((reviewer == null) ? 0 : reviewer.hashCode());
			result = prime * result + servings;
			result = prime * result + ((title == null) ? 0 : title.hashCode());
			return result;
		}
		/**
		 * Requires exactly the same class, so a subclass instance is never equal to a plain
		 * RecipeItem. Object fields are compared null-safely before the primitives, and the first
		 * mismatch returns false.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			RecipeItem other = (RecipeItem) obj;
			// Two null titles count as equal; a null against a non-null title does not.
			if (title == null) {
				if (other.title != null)
					return false;
			} else if (!title.equals(other.title))
				return false;			

			
			//also check the data members below
			if (dateSaved == null) {
                if (other.dateSaved != null)
                    return false;
            } else if (!dateSaved.equals(other.dateSaved))
                return false;
            if (description == null) {
                if (other.description != null)
                    return false;
            } else if (!description.equals(other.description))
                return false;
            if (detailUrl == null) {
                if (other.detailUrl != null)
                    return false;
            } else if (!detailUrl.equals(other.detailUrl))
                return false;
            
            if (imageUrl == null) {
                if (other.imageUrl != null)
                    return false;
            } else if (!imageUrl.equals(other.imageUrl))
                return false;
			if (readyInTime == null) {
                if (other.readyInTime != null)
                    return false;
            } else if (!readyInTime.equals(other.readyInTime))
                return false;
			if (review == null) {
                if (other.review != null)
                    return false;
            } else if (!review.equals(other.review))
                return false;
			if (reviewer == null) {
                if (other.reviewer != null)
                    return false;
            } else if (!reviewer.equals(other.reviewer))
                return false;
			
			// The primitive fields are compared directly after all the object fields have matched.
			if (isShared != other.isShared)    
				return false;
                    
			if (id != other.id)                  
				return false;
			
			if (recipeSourceId != other.recipeSourceId)
				return false;
			
			if (recipeId != other.recipeId)
                return false;
			
            if (recipeTypeId != other.recipeTypeId)
                return false;
            
            if (recipeTypeSpecificId != other.recipeTypeSpecificId)
                return false;
            
			if (servings != other.servings)
				return false;
			
			return true;
		}
		 
		
		
    }
