{ "chartboost": "30", "flurry": "20", "rentavik": "50" }
